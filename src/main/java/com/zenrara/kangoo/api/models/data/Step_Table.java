/*
 * Holds one typed DBFlow column property per column of the Step model and maps a column name back
 * to its property. The static fields build queries against Step's table, and getProperty lets code
 * that only has a column name as text reach the same objects.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Step_Table {

    /**
     * Column properties are shared static instances, so every query built from this class refers
     * to the same objects; distance is typed as String, while duration and heading are int
     * columns.
     */
    public static final LongProperty id = new LongProperty(Step.class, "id");

    public static final Property<String> distance = new Property<String>(Step.class, "distance");

    public static final IntProperty duration = new IntProperty(Step.class, "duration");

    public static final Property<String> way_name = new Property<String>(Step.class, "way_name");

    public static final Property<String> direction = new Property<String>(Step.class, "direction");

    public static final IntProperty heading = new IntProperty(Step.class, "heading");

    public static final Property<String> mode = new Property<String>(Step.class, "mode");
    /**
     * Resolves a column name to its property; an unknown name ends in an exception instead of
     * returning null.
     */
    public static BaseProperty getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "heading" and "`heading`" both become
        // "`heading`" and reach the heading case; the case labels only match names in this quoted
        // form.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
            {
                return id;
            }
            case "`distance`":
            {
                return distance;
            }
            case "`duration`":
            {
                return duration;
            }
            case "`way_name`":
            {
                return way_name;
            }
            case "`direction`":
            {
                return direction;
            }
            case "`heading`":
            {
                return heading;
            }
            case "`mode`":
            {
                return mode;
            }
            default:
                // Names from another table, or with different letter case, land here because the
                // switch compares strings exactly.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
