// Stand-in for the DBFlow runtime (not served): runs one statement, such as an UPDATE.
package com.raizlabs.android.dbflow.runtime.transaction;

import com.raizlabs.android.dbflow.runtime.DBTransactionInfo;
import com.raizlabs.android.dbflow.sql.language.Where;

public class QueryTransaction extends BaseTransaction {

    private final Where<?> mQuery;

    public QueryTransaction(DBTransactionInfo info, Where<?> query) {
        mQuery = query;
    }

    @Override
    public void onExecute() {
        mQuery.execute();
    }
}
