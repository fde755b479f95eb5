/*
 * Column descriptors for the LocationData table's id and type columns, with a lookup by name.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class LocationData_Table {
  public static final LongProperty id = new LongProperty(LocationData.class, "id");

  public static final Property<String> type = new Property<String>(LocationData.class, "type");

  /**
   * Quotes the name with QueryBuilder.quoteIfNeeded to match the backtick cases; mCoordinates has
   * no column, so "coordinates" throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String fieldName) {
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`id`":
        return id;
      case "`type`":
        return type;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
