// Stand-in for the DBFlow runtime (not served): what a database definition needs from the helper
// that opens its file.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {

    SQLiteDatabase getWritableDatabase();

    void close();
}
