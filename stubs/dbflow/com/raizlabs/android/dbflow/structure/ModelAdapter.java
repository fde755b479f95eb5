// Stand-in for the DBFlow runtime (not served): base of the committed *_Adapter classes, which
// supply the SQL, the value binding and the cursor loading; this class runs them on the model's
// database.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {

    public abstract Class<T> getModelClass();

    /**
     * @return the backtick-quoted table name.
     */
    public abstract String getTableName();

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract Number getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    /**
     * Every column but the auto-incrementing id.
     */
    public abstract void bindToInsertValues(ContentValues values, T model);

    /**
     * Every column, the id included.
     */
    public abstract void bindToContentValues(ContentValues values, T model);

    /**
     * Binds the columns of getInsertStatementQuery at start + 1 onwards.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /**
     * Binds the columns of getCompiledStatementQuery, the id first.
     */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String columnName);

    /**
     * Updates the row when it exists, otherwise inserts a new one.
     */
    public void save(T model) {
        if (exists(model)) {
            update(model);
        } else {
            insert(model);
        }
    }

    /**
     * Inserts without the id, so SQLite assigns the next one, and copies it onto the model.
     */
    public void insert(T model) {
        SQLiteDatabase database = FlowManager.getWritableDatabaseForTable(getModelClass());
        DatabaseStatement statement =
                new DatabaseStatement(database.compileStatement(getInsertStatementQuery()));
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > 0) {
                updateAutoIncrement(model, id);
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Writes every column of the row that the primary condition clause selects.
     */
    public void update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<String> args = new ArrayList<>();
        String where = getPrimaryConditionClause(model).toSql(args);
        FlowManager.getWritableDatabaseForTable(getModelClass())
                .update(getTableName(), values, where, args.toArray(new String[args.size()]));
    }

    /**
     * Deletes the row and resets the model's id, so a later save inserts it anew.
     */
    public void delete(T model) {
        List<String> args = new ArrayList<>();
        String where = getPrimaryConditionClause(model).toSql(args);
        FlowManager.getWritableDatabaseForTable(getModelClass())
                .delete(getTableName(), where, args.toArray(new String[args.size()]));
        updateAutoIncrement(model, 0);
    }
}
