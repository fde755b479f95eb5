// Stand-in for the DBFlow runtime (not served): a unit of database work.
package com.raizlabs.android.dbflow.runtime.transaction;

public abstract class BaseTransaction {

    public static final int PRIORITY_UI = 2;

    /**
     * Does the work on the calling thread.
     */
    public abstract void onExecute();
}
