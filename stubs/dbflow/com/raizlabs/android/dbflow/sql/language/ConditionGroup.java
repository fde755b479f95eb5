// Stand-in for the DBFlow runtime (not served): conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLCondition {

    private final List<SQLCondition> mConditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLCondition condition) {
        mConditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return mConditions.isEmpty();
    }

    /**
     * @return the conditions without the WHERE keyword; their values are added to args.
     */
    public String toSql(List<String> args) {
        StringBuilder sql = new StringBuilder();
        for (SQLCondition condition : mConditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            condition.appendTo(sql, args);
        }
        return sql.toString();
    }

    @Override
    public void appendTo(StringBuilder sql, List<String> args) {
        sql.append('(').append(toSql(args)).append(')');
    }
}
