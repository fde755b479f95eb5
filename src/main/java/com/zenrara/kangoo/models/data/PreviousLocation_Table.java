/*
 * Declares one typed DBFlow property for each of the eight PreviousLocation columns and resolves a
 * column name to its property. Coordinates and the visit time are DoubleProperty to match the REAL
 * columns, id is a LongProperty, and the pickup flag is a Property<Boolean> even though the
 * adapter stores it as 1 or 0. getProperty quotes the name first, so "latitude" and "`latitude`"
 * both match, and it throws IllegalArgumentException for any other name.
 */
package com.zenrara.kangoo.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of {@link com.zenrara.kangoo.models.data.PreviousLocation}
 */
public final class PreviousLocation_Table {
  public static final LongProperty id = new LongProperty(PreviousLocation.class, "id");

  public static final DoubleProperty latitude = new DoubleProperty(PreviousLocation.class, "latitude");

  public static final DoubleProperty longitude = new DoubleProperty(PreviousLocation.class, "longitude");

  /**
   * Typed as a double because the model stores epoch milliseconds in a double field.
   */
  public static final DoubleProperty lastVisited = new DoubleProperty(PreviousLocation.class, "lastVisited");

  public static final Property<String> addLineOne = new Property<String>(PreviousLocation.class, "addLineOne");

  public static final Property<String> addLineTwo = new Property<String>(PreviousLocation.class, "addLineTwo");

  public static final Property<String> name = new Property<String>(PreviousLocation.class, "name");

  public static final Property<Boolean> is_pickup_or_delivery = new Property<Boolean>(PreviousLocation.class, "is_pickup_or_delivery");

  public static BaseProperty getProperty(String columnName) {
    // Without this quoting a bare name like "name" would never equal the backtick-quoted labels.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`lastVisited`": {
        return lastVisited;
      }
      case "`addLineOne`": {
        return addLineOne;
      }
      case "`addLineTwo`": {
        return addLineTwo;
      }
      case "`name`": {
        return name;
      }
      case "`is_pickup_or_delivery`": {
        return is_pickup_or_delivery;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
