// Stand-in for the DBFlow runtime (not served): an SQL function in a select list.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;

public class Method extends BaseProperty {

    private Method(String expression) {
        super(new NameAlias(expression, false));
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }
}
