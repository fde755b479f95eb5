// Stand-in for the DBFlow runtime (not served): the models a process transaction works on.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessModelInfo<T extends BaseModel> {

    final List<T> mModels;

    private ProcessModelInfo(List<T> models) {
        mModels = models;
    }

    /**
     * Copies the collection; null counts as empty.
     */
    public static <T extends BaseModel> ProcessModelInfo<T> withModels(Collection<T> models) {
        List<T> copy = new ArrayList<>();
        if (models != null) {
            copy.addAll(models);
        }
        return new ProcessModelInfo<>(copy);
    }
}
