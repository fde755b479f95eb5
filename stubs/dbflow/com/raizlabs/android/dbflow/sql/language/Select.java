// Stand-in for the DBFlow runtime (not served): SELECT of the given columns (all when none).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;

public class Select {

    private final String mColumns;

    public Select(BaseProperty... columns) {
        StringBuilder list = new StringBuilder();
        for (BaseProperty column : columns) {
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append(column.getNameAlias().getQuery());
        }
        mColumns = list.length() > 0 ? list.toString() : "*";
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, mColumns, null);
    }
}
