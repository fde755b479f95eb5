// Stand-in for the DBFlow runtime (not served): applies one operation to each model inside a
// single database transaction, so either every model is written or none is.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public abstract class ProcessModelTransaction<T extends BaseModel> extends BaseTransaction {

    private final List<T> mModels;

    protected ProcessModelTransaction(ProcessModelInfo<T> info) {
        mModels = info.mModels;
    }

    protected abstract void processModel(T model);

    @Override
    public void onExecute() {
        if (mModels.isEmpty()) {
            return;
        }
        SQLiteDatabase database =
                FlowManager.getWritableDatabaseForTable(mModels.get(0).getClass());
        database.beginTransaction();
        try {
            for (T model : mModels) {
                processModel(model);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
