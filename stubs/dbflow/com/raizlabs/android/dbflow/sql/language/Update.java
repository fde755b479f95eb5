// Stand-in for the DBFlow runtime (not served): UPDATE of a model's table.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;

public class Update<T> {

    private final Class<T> mTable;

    Update(Class<T> table) {
        mTable = table;
    }

    /**
     * Each condition becomes one column = value assignment.
     */
    public Where<T> set(Condition... assignments) {
        return new Where<>(mTable, null, Arrays.asList(assignments));
    }
}
