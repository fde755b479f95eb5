// Stand-in for the DBFlow runtime (not served): entry point that loads the app's
// GeneratedDatabaseHolder and finds the database and adapter of a model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

public final class FlowManager {

    private static final String HOLDER_CLASS_NAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static volatile Context sContext;
    private static volatile DatabaseHolder sHolder;

    private FlowManager() {}

    /**
     * Loads the holder by reflection. A second call (a new Application, as in each test run)
     * closes the databases opened so far and starts over with the new context.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        if (sHolder != null) {
            sHolder.close();
        }
        try {
            sHolder = (DatabaseHolder) Class.forName(HOLDER_CLASS_NAME)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + HOLDER_CLASS_NAME, e);
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return sContext;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseHolder holder = sHolder;
        BaseDatabaseDefinition database = holder != null ? holder.getDatabaseForTable(table) : null;
        if (database == null) {
            throw new IllegalArgumentException("No database holds " + table.getName()
                    + "; was FlowManager.init(Context) called?");
        }
        return database;
    }

    public static SQLiteDatabase getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /**
     * @return the quoted table name, e.g. `User`.
     */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static <T> ModelContainerAdapter<T> getContainerAdapter(Class<T> table) {
        return new ModelContainerAdapter<>(getModelAdapter(table));
    }
}
