// Stand-in for the DBFlow runtime (not served): maps each model class to the database that
// stores it. GeneratedDatabaseHolder fills it by creating each database definition.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    private final Map<Class<?>, BaseDatabaseDefinition> mDatabases = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition database) {
        mDatabases.put(table, database);
    }

    public BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return mDatabases.get(table);
    }

    /**
     * Closes every database opened so far.
     */
    void close() {
        for (BaseDatabaseDefinition database : mDatabases.values()) {
            database.close();
        }
    }
}
