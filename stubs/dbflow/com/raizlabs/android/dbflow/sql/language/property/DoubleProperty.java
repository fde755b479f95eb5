// Stand-in for the DBFlow runtime (not served): a REAL column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class DoubleProperty extends BaseProperty {

    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(double value) {
        return isEqualTo(value);
    }
}
