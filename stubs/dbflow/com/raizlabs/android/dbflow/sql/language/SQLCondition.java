// Stand-in for the DBFlow runtime (not served): a piece of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {

    /**
     * Appends the SQL with a ? for each value, and the values (as SQLite text) to args.
     */
    void appendTo(StringBuilder sql, List<String> args);
}
