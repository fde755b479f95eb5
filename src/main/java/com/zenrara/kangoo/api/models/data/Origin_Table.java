/*
 * Declares typed column references for the `Origin` table, with lat and lng as double columns, and
 * maps a column name back to its reference.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Origin_Table {
  public static final LongProperty id = new LongProperty(Origin.class, "id");

  public static final Property<String> address = new Property<String>(Origin.class, "address");

  public static final DoubleProperty lat = new DoubleProperty(Origin.class, "lat");

  public static final DoubleProperty lng = new DoubleProperty(Origin.class, "lng");

  public static final BaseProperty getProperty(String columnName) {
    // quoteIfNeeded brings the name to the backtick form used by the case labels, so id and `id`
    // resolve alike. A name other than id, address, lat or lng throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`address`": {
        return address;
      }
      case "`lat`": {
        return lat;
      }
      case "`lng`": {
        return lng;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
