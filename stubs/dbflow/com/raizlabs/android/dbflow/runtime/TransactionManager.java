// Stand-in for the DBFlow runtime (not served): runs each added transaction at once on the
// calling thread, so its changes are in the database when addTransaction returns and no later
// write can be overtaken by it. A failing transaction is logged, not thrown at the caller, as a
// queued one would not reach it either.
package com.raizlabs.android.dbflow.runtime;

import android.database.SQLException;
import android.util.Log;

import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;

public final class TransactionManager {

    private static final String LOG_TAG = TransactionManager.class.getSimpleName();

    private static final TransactionManager sInstance = new TransactionManager();

    private TransactionManager() {}

    public static TransactionManager getInstance() {
        return sInstance;
    }

    public void addTransaction(BaseTransaction transaction) {
        try {
            transaction.onExecute();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "addTransaction(): transaction failed", e);
        }
    }
}
