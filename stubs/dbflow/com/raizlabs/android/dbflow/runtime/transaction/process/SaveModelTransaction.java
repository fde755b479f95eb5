// Stand-in for the DBFlow runtime (not served): saves (updates or inserts) each model, in one
// transaction.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SaveModelTransaction<T extends BaseModel> extends ProcessModelTransaction<T> {

    public SaveModelTransaction(ProcessModelInfo<T> info) {
        super(info);
    }

    @Override
    protected void processModel(T model) {
        model.save();
    }
}
