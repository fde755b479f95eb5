// Stand-in for the DBFlow runtime (not served): one database, its tables and their adapters.
// The committed *_Database subclass fills the collections; the database file opens on first use
// and creates every table from its adapter's creation query.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {

    protected final List<Class<?>> models = new ArrayList<>();

    protected final Map<String, Class<?>> modelTableNames = new HashMap<>();

    protected final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    /**
     * Creates the tables when the file is new, and any missing table after a version change
     * (the creation queries use IF NOT EXISTS).
     */
    protected final DatabaseHelperListener internalHelperListener = new DatabaseHelperListener() {
        @Override
        public void onCreate(SQLiteDatabase database) {
            createTables(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            createTables(database);
        }
    };

    private OpenHelper mHelper;

    public abstract OpenHelper createHelper();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean isInMemory();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = createHelper();
        }
        return mHelper.getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    synchronized void close() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    /**
     * SQLiteOpenHelper already runs this inside a transaction.
     */
    private void createTables(SQLiteDatabase database) {
        for (Class<?> model : models) {
            database.execSQL(modelAdapters.get(model).getCreationQuery());
        }
    }
}
