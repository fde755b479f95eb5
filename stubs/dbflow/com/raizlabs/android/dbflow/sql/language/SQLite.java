// Stand-in for the DBFlow runtime (not served): starting points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;

public final class SQLite {

    private SQLite() {}

    public static Select select(BaseProperty... columns) {
        return new Select(columns);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
