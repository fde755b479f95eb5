// Stand-in for the DBFlow runtime (not served): a SELECT or UPDATE on one model's table with its
// WHERE, ORDER BY and LIMIT parts. Values go to SQLite as parameters; selected rows are loaded
// through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final Class<T> mTable;
    private final String mColumns;
    private final List<Condition> mAssignments;
    private final ConditionGroup mConditions = ConditionGroup.clause();
    private final StringBuilder mOrderBy = new StringBuilder();
    private int mLimit = -1;

    /**
     * @param columns     the select list, or null for an UPDATE.
     * @param assignments the SET part of an UPDATE, or null for a SELECT.
     */
    Where(Class<T> table, String columns, List<Condition> assignments) {
        mTable = table;
        mColumns = columns;
        mAssignments = assignments;
    }

    public Where<T> where(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            mConditions.and(condition);
        }
        return this;
    }

    public Where<T> and(SQLCondition condition) {
        mConditions.and(condition);
        return this;
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        mOrderBy.append(column.getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> orderBy(BaseProperty column, boolean ascending) {
        return orderBy(column.getNameAlias(), ascending);
    }

    public Where<T> limit(int limit) {
        mLimit = limit;
        return this;
    }

    /**
     * @return the first matching row, or null.
     */
    public T querySingle() {
        List<T> models = query(1);
        return models.isEmpty() ? null : models.get(0);
    }

    public List<T> queryList() {
        return query(mLimit);
    }

    /**
     * Fills the container with the columns of the first matching row.
     *
     * @return the container, or null when no row matches.
     */
    public ForeignKeyContainer<T> queryModelContainer(ForeignKeyContainer<T> container) {
        Cursor cursor = rawQuery(1);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            container.loadFromCursor(cursor);
            return container;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the number of matching rows, whatever the select list.
     */
    public long count() {
        List<String> args = new ArrayList<>();
        String sql = toSql("COUNT(*)", -1, args);
        return DatabaseUtils.longForQuery(getDatabase(), sql,
                args.toArray(new String[args.size()]));
    }

    /**
     * Runs the statement for its effect, as for an UPDATE.
     */
    public void execute() {
        List<String> args = new ArrayList<>();
        getDatabase().execSQL(toSql(mColumns, mLimit, args), args.toArray());
    }

    private List<T> query(int limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(mTable);
        List<T> models = new ArrayList<>();
        Cursor cursor = rawQuery(limit);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private Cursor rawQuery(int limit) {
        List<String> args = new ArrayList<>();
        String sql = toSql(mColumns, limit, args);
        return getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
    }

    private String toSql(String columns, int limit, List<String> args) {
        String table = FlowManager.getTableName(mTable);
        StringBuilder sql = new StringBuilder();
        if (mAssignments != null) {
            sql.append("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < mAssignments.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                mAssignments.get(i).appendTo(sql, args);
            }
        } else {
            sql.append("SELECT ").append(columns).append(" FROM ").append(table);
        }
        if (!mConditions.isEmpty()) {
            sql.append(" WHERE ").append(mConditions.toSql(args));
        }
        if (mOrderBy.length() > 0) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit >= 0 && mAssignments == null) {
            sql.append(" LIMIT ?");
            args.add(String.valueOf(limit));
        }
        return sql.toString();
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabaseForTable(mTable);
    }
}
