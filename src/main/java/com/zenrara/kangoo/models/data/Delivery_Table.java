/*
 * Holds one typed DBFlow property per column of the `Delivery` table, each bound to Delivery.class
 * and to the column name used in the CREATE statement. The adapter uses these properties to build
 * conditions such as id.eq(model.id), and getProperty maps a column name string back to its
 * property.
 */
package com.zenrara.kangoo.models.data;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Delivery_Table {
    /**
     * Declared as a LongProperty so that eq() compares against a long, as the primary-key
     * condition requires.
     */
    public static final LongProperty id = new LongProperty(Delivery.class, "id");

    public static final Property<String> _id = new Property<String>(Delivery.class, "_id");

    public static final Property<String> channel = new Property<String>(Delivery.class, "channel");

    public static final Property<String> releaseCode = new Property<String>(Delivery.class, "releaseCode");

    public static final LongProperty lastUpdate = new LongProperty(Delivery.class, "lastUpdate");

    public static final Property<String> status = new Property<String>(Delivery.class, "status");

    public static final Property<String> name = new Property<String>(Delivery.class, "name");

    public static final Property<String> address = new Property<String>(Delivery.class, "address");

    public static final LongProperty id_destination = new LongProperty(Delivery.class, "id_destination");

    public static final LongProperty id_origin = new LongProperty(Delivery.class, "id_origin");

    public static final LongProperty id_user = new LongProperty(Delivery.class, "id_user");

    /**
     * Holds the id of the related Destination object. It is a separate column from id_destination,
     * which stores mDestinationId.
     */
    public static final LongProperty mDestination_id = new LongProperty(Delivery.class, "mDestination_id");

    public static final LongProperty mOrigin_id = new LongProperty(Delivery.class, "mOrigin_id");

    public static final Property<String> offer = new Property<String>(Delivery.class, "offer");

    public static final IntProperty rating = new IntProperty(Delivery.class, "rating");

    public static final Property<String> courierId = new Property<String>(Delivery.class, "courierId");

    public static final Property<String> customerId = new Property<String>(Delivery.class, "customerId");

    public static final IntProperty total = new IntProperty(Delivery.class, "total");

    /**
     * Declared as Property<Boolean>, while the column holds the integers 1 and 0 that the adapter
     * writes.
     */
    public static final Property<Boolean> isCustomer = new Property<Boolean>(Delivery.class, "isCustomer");

    public static final Property<String> delivery_complete_photo_url = new Property<String>(Delivery.class, "delivery_complete_photo_url");

    public static final Property<String> deliveryType = new Property<String>(Delivery.class, "deliveryType");

    public static final IntProperty amount = new IntProperty(Delivery.class, "amount");

    /**
     * quoteIfNeeded wraps an unquoted name in backticks, so both "rating" and "`rating`" reach the
     * case "`rating`" and return the rating property. Matching is exact, so a name in a different
     * case, such as "Rating", falls to default and throws IllegalArgumentException.
     */
    public static BaseProperty getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`_id`":
                return _id;
            case "`channel`":
                return channel;
            case "`releaseCode`":
                return releaseCode;
            case "`lastUpdate`":
                return lastUpdate;
            case "`status`":
                return status;
            case "`name`":
                return name;
            case "`address`":
                return address;
            case "`id_destination`":
                return id_destination;
            case "`id_origin`":
                return id_origin;
            case "`id_user`":
                return id_user;
            case "`mDestination_id`":
                return mDestination_id;
            case "`mOrigin_id`":
                return mOrigin_id;
            case "`offer`":
                return offer;
            case "`rating`":
                return rating;
            case "`courierId`":
                return courierId;
            case "`customerId`":
                return customerId;
            case "`total`":
                return total;
            case "`isCustomer`":
                return isCustomer;
            case "`delivery_complete_photo_url`":
                return delivery_complete_photo_url;
            case "`deliveryType`":
                return deliveryType;
            case "`amount`":
                return amount;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
