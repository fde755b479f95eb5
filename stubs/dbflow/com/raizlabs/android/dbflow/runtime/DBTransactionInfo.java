// Stand-in for the DBFlow runtime (not served): how a transaction is queued. The
// TransactionManager here runs each transaction at once, so the priority orders nothing and is
// not kept.
package com.raizlabs.android.dbflow.runtime;

public class DBTransactionInfo {

    private DBTransactionInfo() {}

    public static DBTransactionInfo create(int priority) {
        return new DBTransactionInfo();
    }
}
