/*
 * Typed column references for the `Routes` table, with distance as an int column, plus lookup of a
 * reference by column name.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Routes_Table {
  public static final LongProperty id = new LongProperty(Routes.class, "id");

  public static final IntProperty distance = new IntProperty(Routes.class, "distance");

  public static final Property<String> summary = new Property<String>(Routes.class, "summary");

  public static final BaseProperty getProperty(String columnName) {
    // The name is quoted with backticks if needed before matching, so plain and quoted forms
    // resolve the same. Anything other than id, distance or summary throws
    // IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`distance`": {
        return distance;
      }
      case "`summary`": {
        return summary;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
