/*
 * Column descriptors for the Destination table, used to build DBFlow queries such as the id
 * equality in Destination_Adapter.getPrimaryConditionClause, plus a lookup from column name to
 * property.
 */
package com.zenrara.kangoo.api.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Destination_Table {
  /**
   * Matches the INTEGER primary key that Destination_Adapter creates.
   */
  public static final LongProperty id = new LongProperty(Destination.class, "id");

  public static final Property<String> name = new Property<String>(Destination.class, "name");

  public static final Property<String> address = new Property<String>(Destination.class, "address");

  public static final Property<String> address_one = new Property<String>(Destination.class, "address_one");

  public static final Property<String> address_two = new Property<String>(Destination.class, "address_two");

  public static final Property<String> phone = new Property<String>(Destination.class, "phone");

  public static final DoubleProperty lat = new DoubleProperty(Destination.class, "lat");

  public static final DoubleProperty lng = new DoubleProperty(Destination.class, "lng");

  /**
   * The switch matches backtick-quoted names, so the input first passes through
   * QueryBuilder.quoteIfNeeded, letting "lat" resolve to lat. Any name outside the eight columns,
   * geometry included, throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String fieldName) {
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`id`":
        return id;
      case "`name`":
        return name;
      case "`address`":
        return address;
      case "`address_one`":
        return address_one;
      case "`address_two`":
        return address_two;
      case "`phone`":
        return phone;
      case "`lat`":
        return lat;
      case "`lng`":
        return lng;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
