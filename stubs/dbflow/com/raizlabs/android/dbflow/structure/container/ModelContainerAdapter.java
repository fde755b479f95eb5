// Stand-in for the DBFlow runtime (not served): turns a model into a ForeignKeyContainer through
// the model's own adapter (no generated container class is needed).
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class ModelContainerAdapter<T> {

    private final ModelAdapter<T> mModelAdapter;

    public ModelContainerAdapter(ModelAdapter<T> modelAdapter) {
        mModelAdapter = modelAdapter;
    }

    /**
     * Holds the model's current column values, its id included, under unquoted names.
     */
    public ForeignKeyContainer<T> toForeignKeyContainer(T model) {
        ContentValues values = new ContentValues();
        mModelAdapter.bindToContentValues(values, model);
        ForeignKeyContainer<T> container = new ForeignKeyContainer<>(mModelAdapter.getModelClass());
        for (String key : values.keySet()) {
            container.put(key.replace("`", ""), values.get(key));
        }
        return container;
    }
}
