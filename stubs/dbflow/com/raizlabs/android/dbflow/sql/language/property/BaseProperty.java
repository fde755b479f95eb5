// Stand-in for the DBFlow runtime (not served): a column of a model's table, as used in
// conditions, select lists and ORDER BY.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public abstract class BaseProperty {

    private final NameAlias mNameAlias;

    /**
     * @param table      the model class; queries name their table themselves.
     * @param columnName the unquoted column name.
     */
    protected BaseProperty(Class<?> table, String columnName) {
        this(new NameAlias(columnName, true));
    }

    protected BaseProperty(NameAlias nameAlias) {
        mNameAlias = nameAlias;
    }

    public NameAlias getNameAlias() {
        return mNameAlias;
    }

    protected Condition isEqualTo(Object value) {
        return new Condition(mNameAlias, value);
    }
}
