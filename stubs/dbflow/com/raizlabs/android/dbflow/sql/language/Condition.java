// Stand-in for the DBFlow runtime (not served): column = value, with the value passed as a
// parameter. Booleans are compared as the 1 or 0 that the adapters store; a null value gives
// "= NULL", which matches no row.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {

    private final NameAlias mColumn;
    private final Object mValue;

    public Condition(NameAlias column, Object value) {
        mColumn = column;
        mValue = value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<String> args) {
        sql.append(mColumn.getQuery()).append('=');
        if (mValue == null) {
            sql.append("NULL");
        } else {
            sql.append('?');
            args.add(String.valueOf(mValue));
        }
    }
}
