// Stand-in for the DBFlow runtime (not served): SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {

    private QueryBuilder() {}

    /**
     * Wraps a name in backticks unless it already is: id and `id` both give `id`.
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
