/*
 * Holds one static DBFlow column descriptor for each column of the User table, which queries use
 * to name columns with the right type. The descriptors are created once, when the class loads, and
 * are shared by every caller. getProperty maps a column name given as text back to the matching
 * descriptor.
 */
package com.zenrara.kangoo.models;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class User_Table {
  /**
   * The row key is a long, so it uses LongProperty; activeDeliveryId below does the same.
   */
  public final static LongProperty id = new LongProperty(User.class, "id");

  public final static Property<String> name = new Property<>(User.class, "name");

  public final static Property<String> surname = new Property<>(User.class, "surname");

  public final static Property<String> email = new Property<>(User.class, "email");

  public final static Property<String> password = new Property<>(User.class, "password");

  public final static Property<String> phonenumber = new Property<>(User.class, "phonenumber");

  public final static Property<String> userId = new Property<>(User.class, "userId");

  public final static Property<String> token = new Property<>(User.class, "token");

  public final static Property<String> refreshKey = new Property<>(User.class, "refreshKey");

  /**
   * Boolean columns such as loggedIn, verified and connectedStripe use the generic Property
   * because they have no typed property class here.
   */
  public final static Property<Boolean> loggedIn = new Property<>(User.class, "loggedIn");

  public final static Property<Boolean> verified = new Property<>(User.class, "verified");

  public final static Property<String> provider = new Property<>(User.class, "provider");

  public final static Property<String> role = new Property<>(User.class, "role");

  public final static Property<String> rating = new Property<>(User.class, "rating");

  public final static Property<String> facebookAccessToken = new Property<>(User.class, "facebookAccessToken");

  public final static Property<String> facebookRefreshToken = new Property<>(User.class, "facebookRefreshToken");

  public final static Property<String> bicycleCourerType = new Property<>(User.class, "bicycleCourerType");

  public final static Property<String> scooterCourerType = new Property<>(User.class, "scooterCourerType");

  public final static Property<String> carCourerType = new Property<>(User.class, "carCourerType");

  public final static Property<String> truckCourerType = new Property<>(User.class, "truckCourerType");

  public final static Property<String> userMode = new Property<>(User.class, "userMode");

  public final static Property<String> deliveryMode = new Property<>(User.class, "deliveryMode");

  public final static Property<String> image_name = new Property<>(User.class, "image_name");

  public final static Property<String> avatar = new Property<>(User.class, "avatar");

  public final static LongProperty activeDeliveryId = new LongProperty(User.class, "activeDeliveryId");

  public final static Property<Boolean> connectedStripe = new Property<>(User.class, "connectedStripe");

  public final static Property<String> referralCode = new Property<>(User.class, "referralCode");

  /**
   * earned is the only int column, so it is the only IntProperty.
   */
  public final static IntProperty earned = new IntProperty(User.class, "earned");

  /**
   * Resolves a column name to its descriptor, so code that only has the name as a string can still
   * build typed conditions. The result is typed as BaseProperty, so callers must cast it back to
   * the specific property type if they need it.
   */
  public static BaseProperty getProperty(String columnName) {
    // Normalises the name before the switch so that both email and `email` match the `email`
    // label; DBFlow's quoteIfNeeded adds backticks only when the name is not already quoted.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      // Each label is a quoted column name from the fields above, and each label returns the field
      // of the same name.
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`surname`": {
        return surname;
      }
      case "`email`": {
        return email;
      }
      case "`password`": {
        return password;
      }
      case "`phonenumber`": {
        return phonenumber;
      }
      case "`userId`": {
        return userId;
      }
      case "`token`": {
        return token;
      }
      case "`refreshKey`": {
        return refreshKey;
      }
      case "`loggedIn`": {
        return loggedIn;
      }
      case "`verified`": {
        return verified;
      }
      case "`provider`": {
        return provider;
      }
      case "`role`": {
        return role;
      }
      case "`rating`": {
        return rating;
      }
      case "`facebookAccessToken`": {
        return facebookAccessToken;
      }
      case "`facebookRefreshToken`": {
        return facebookRefreshToken;
      }
      case "`bicycleCourerType`": {
        return bicycleCourerType;
      }
      case "`scooterCourerType`": {
        return scooterCourerType;
      }
      case "`carCourerType`": {
        return carCourerType;
      }
      case "`truckCourerType`": {
        return truckCourerType;
      }
      case "`userMode`": {
        return userMode;
      }
      case "`deliveryMode`": {
        return deliveryMode;
      }
      case "`image_name`": {
        return image_name;
      }
      case "`avatar`": {
        return avatar;
      }
      case "`activeDeliveryId`": {
        return activeDeliveryId;
      }
      case "`connectedStripe`": {
        return connectedStripe;
      }
      case "`referralCode`": {
        return referralCode;
      }
      case "`earned`": {
        return earned;
      }
      // Any name that is not a column of this table lands here, including one that differs only in
      // letter case, because string switch matching is case-sensitive.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
