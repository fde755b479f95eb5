// Stand-in for the DBFlow runtime (not served): deletes each model, in one transaction.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DeleteModelListTransaction<T extends BaseModel> extends ProcessModelTransaction<T> {

    public DeleteModelListTransaction(ProcessModelInfo<T> info) {
        super(info);
    }

    @Override
    protected void processModel(T model) {
        model.delete();
    }
}
