// Stand-in for the DBFlow runtime (not served): a column (or expression) name as written in SQL.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {

    private final String mQuery;

    /**
     * @param tickName true to wrap the name in backticks, false to write it as given.
     */
    public NameAlias(String name, boolean tickName) {
        mQuery = tickName ? QueryBuilder.quoteIfNeeded(name) : name;
    }

    public String getQuery() {
        return mQuery;
    }
}
