/*
 * Holds typed column references for the `Maneuver` table and resolves a column name to one of them
 * when building queries.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Maneuver_Table {
  public static final LongProperty id = new LongProperty(Maneuver.class, "id");

  public static final Property<String> type = new Property<String>(Maneuver.class, "type");

  public static final Property<String> instruction = new Property<String>(Maneuver.class, "instruction");

  public static final BaseProperty getProperty(String columnName) {
    // The name is first brought to its backtick-quoted form, so plain and quoted names both match
    // a case label. Any other name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`instruction`": {
        return instruction;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
