// Stand-in for the DBFlow runtime (not served): a plain SQLiteOpenHelper for one database
// definition, named and versioned by it, that hands create and upgrade events to its listener.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {

    private final BaseDatabaseDefinition mDefinition;
    private final DatabaseHelperListener mListener;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition definition,
            DatabaseHelperListener listener) {
        // A null name keeps the database in memory.
        super(FlowManager.getContext(),
                definition.isInMemory() ? null : definition.getDatabaseName(), null,
                definition.getDatabaseVersion());
        mDefinition = definition;
        mListener = listener;
    }

    @Override
    public void onConfigure(SQLiteDatabase database) {
        database.setForeignKeyConstraintsEnabled(mDefinition.isForeignKeysSupported());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        mListener.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        mListener.onUpgrade(database, oldVersion, newVersion);
    }
}
