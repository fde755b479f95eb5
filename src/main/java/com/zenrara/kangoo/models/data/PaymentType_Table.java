/*
 * Declares one typed DBFlow column property per column of the PaymentType table and maps a column
 * name back to its property. Id-like columns are LongProperty, the expiry month and year are
 * IntProperty, the two flag columns are Property<Boolean>, and every other column is
 * Property<String>. getProperty first passes the name through QueryBuilder.quoteIfNeeded, so a
 * bare name such as "brand" becomes "`brand`" and matches the backtick-quoted case labels. A name
 * that matches no case throws IllegalArgumentException rather than returning null, so callers get
 * either a property or an exception.
 */
package com.zenrara.kangoo.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of {@link com.zenrara.kangoo.models.data.PaymentType}
 */
public final class PaymentType_Table {
  /**
   * Primary-key column typed as LongProperty, so queries can use numeric comparisons on it, for
   * example id.eq(5L).
   */
  public static final LongProperty id = new LongProperty(PaymentType.class, "id");

  public static final Property<String> card_type = new Property<String>(PaymentType.class, "card_type");

  public static final Property<String> card_purpose = new Property<String>(PaymentType.class, "card_purpose");

  public static final Property<String> cc_num = new Property<String>(PaymentType.class, "cc_num");

  public static final Property<String> expiration = new Property<String>(PaymentType.class, "expiration");

  public static final Property<String> cvv = new Property<String>(PaymentType.class, "cvv");

  public static final Property<String> token = new Property<String>(PaymentType.class, "token");

  /**
   * default_card and defaultCard (the last field) are two separate boolean columns; getProperty
   * tells them apart only by exact spelling, so "default_card" and "defaultCard" return different
   * properties.
   */
  public static final Property<Boolean> default_card = new Property<Boolean>(PaymentType.class, "default_card");

  public static final Property<String> card_id = new Property<String>(PaymentType.class, "card_id");

  /**
   * The column name keeps the "m" prefix and the "_id" suffix exactly as written; a lookup for any
   * other spelling, such as "userContainer_id", falls through to the exception.
   */
  public static final LongProperty mUserContainer_id = new LongProperty(PaymentType.class, "mUserContainer_id");

  public static final Property<String> remote_id = new Property<String>(PaymentType.class, "remote_id");

  public static final Property<String> object = new Property<String>(PaymentType.class, "object");

  public static final Property<String> address_city = new Property<String>(PaymentType.class, "address_city");

  public static final Property<String> address_country = new Property<String>(PaymentType.class, "address_country");

  public static final Property<String> address_line1 = new Property<String>(PaymentType.class, "address_line1");

  public static final Property<String> address_line1_check = new Property<String>(PaymentType.class, "address_line1_check");

  public static final Property<String> address_line2 = new Property<String>(PaymentType.class, "address_line2");

  public static final Property<String> address_state = new Property<String>(PaymentType.class, "address_state");

  public static final Property<String> address_zip = new Property<String>(PaymentType.class, "address_zip");

  public static final Property<String> address_zip_check = new Property<String>(PaymentType.class, "address_zip_check");

  public static final Property<String> brand = new Property<String>(PaymentType.class, "brand");

  public static final Property<String> country = new Property<String>(PaymentType.class, "country");

  public static final Property<String> customer = new Property<String>(PaymentType.class, "customer");

  public static final Property<String> cvc_check = new Property<String>(PaymentType.class, "cvc_check");

  public static final Property<String> dynamic_last4 = new Property<String>(PaymentType.class, "dynamic_last4");

  /**
   * Expiry month and year are the only IntProperty columns, so numeric comparisons on them take
   * int values rather than strings.
   */
  public static final IntProperty exp_month = new IntProperty(PaymentType.class, "exp_month");

  public static final IntProperty exp_year = new IntProperty(PaymentType.class, "exp_year");

  public static final Property<String> fingerprint = new Property<String>(PaymentType.class, "fingerprint");

  public static final Property<String> funding = new Property<String>(PaymentType.class, "funding");

  public static final Property<String> last4 = new Property<String>(PaymentType.class, "last4");

  public static final Property<String> name = new Property<String>(PaymentType.class, "name");

  public static final Property<String> tokenization_method = new Property<String>(PaymentType.class, "tokenization_method");

  public static final Property<Boolean> defaultCard = new Property<Boolean>(PaymentType.class, "defaultCard");

  /**
   * Resolves a column name, quoted or not, to its static property; used by the table's model
   * adapter when DBFlow needs a property from a raw column name.
   */
  public static BaseProperty getProperty(String columnName) {
    // Normalising the name first lets "`id`" and "id" both reach the same case, because every
    // label below is written in backticks.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`card_type`": {
        return card_type;
      }
      case "`card_purpose`": {
        return card_purpose;
      }
      case "`cc_num`": {
        return cc_num;
      }
      case "`expiration`": {
        return expiration;
      }
      case "`cvv`": {
        return cvv;
      }
      case "`token`": {
        return token;
      }
      case "`default_card`": {
        return default_card;
      }
      case "`card_id`": {
        return card_id;
      }
      case "`mUserContainer_id`": {
        return mUserContainer_id;
      }
      case "`remote_id`": {
        return remote_id;
      }
      case "`object`": {
        return object;
      }
      case "`address_city`": {
        return address_city;
      }
      case "`address_country`": {
        return address_country;
      }
      case "`address_line1`": {
        return address_line1;
      }
      case "`address_line1_check`": {
        return address_line1_check;
      }
      case "`address_line2`": {
        return address_line2;
      }
      case "`address_state`": {
        return address_state;
      }
      case "`address_zip`": {
        return address_zip;
      }
      case "`address_zip_check`": {
        return address_zip_check;
      }
      case "`brand`": {
        return brand;
      }
      case "`country`": {
        return country;
      }
      case "`customer`": {
        return customer;
      }
      case "`cvc_check`": {
        return cvc_check;
      }
      case "`dynamic_last4`": {
        return dynamic_last4;
      }
      case "`exp_month`": {
        return exp_month;
      }
      case "`exp_year`": {
        return exp_year;
      }
      case "`fingerprint`": {
        return fingerprint;
      }
      case "`funding`": {
        return funding;
      }
      case "`last4`": {
        return last4;
      }
      case "`name`": {
        return name;
      }
      case "`tokenization_method`": {
        return tokenization_method;
      }
      case "`defaultCard`": {
        return defaultCard;
      }
      // Any unknown column, including a name from another table or an empty string, ends here; no
      // property is ever returned for an unrecognised name.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
