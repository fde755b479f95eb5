package com.zenrara.kangoo.models.data;

import com.zenrara.kangoo.eventbus.models.CourierAcceptEvent;
import com.zenrara.kangoo.eventbus.models.CourierLocationUpdateEvent;
import com.zenrara.kangoo.eventbus.models.CourierOfferedEvent;
import com.zenrara.kangoo.eventbus.models.CourierRejectEvent;
import com.zenrara.kangoo.eventbus.models.CourierTimeoutEvent;
import com.zenrara.kangoo.eventbus.models.CustomerCancelEvent;
import com.zenrara.kangoo.eventbus.models.CustomerRequestEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryCloseEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryFulfilledEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryUnfulfilledEvent;
import com.zenrara.kangoo.eventbus.models.DestinationCloseEvent;
import com.zenrara.kangoo.eventbus.models.DropoffEvent;
import com.zenrara.kangoo.eventbus.models.MatchmakerErrorEvent;
import com.zenrara.kangoo.eventbus.models.PaymentCompleteEvent;
import com.zenrara.kangoo.eventbus.models.PaymentErrorEvent;
import com.zenrara.kangoo.eventbus.models.PickupAcceptedEvent;
import com.zenrara.kangoo.eventbus.models.PickupCloseEvent;
import com.zenrara.kangoo.eventbus.models.PickupEvent;
import com.zenrara.kangoo.eventbus.models.ReleaseAttemptEvent;

/**
 * Maps each event's wire key to its event class and a request code. The request codes run
 * consecutively from 1024 to 1049 with no repeats. Give a new constant its own code so that no two
 * types share one.
 */
public enum EventType {

    /* Customer request accepted. */
    CUSTOMER_REQUEST("customer_request", CustomerRequestEvent.class, 1024),
    /* Sent to a courier device, offering the courier a pickup. */
    COURIER_OFFERED("courier_offered", CourierOfferedEvent.class, 1025),
    /* The courier device did not respond to an offer in time. */
    COURIER_TIMEOUT("courier_timeout", CourierTimeoutEvent.class, 1026),
    /* Courier rejected the delivery. */
    COURIER_REJECTED("courier_reject", CourierRejectEvent.class, 1027),
    /* Courier accepted the delivery request. */
    COURIER_ACCEPT("courier_accept", CourierAcceptEvent.class, 1028),
    /* The order could not be assigned to a courier. */
    DELIVERY_UNFULFILLED("delivery_unfulfilled", DeliveryUnfulfilledEvent.class, 1029),
    /* A courier has been assigned to the delivery. */
    DELIVERY_FULFILLED("delivery_fulfilled", DeliveryFulfilledEvent.class, 1030),
    /* Error while matching a courier to the delivery. */
    MATCHMAKER_ERROR("matchmaker_error", MatchmakerErrorEvent.class, 1031),
    /* Courier has arrived at the pickup location. */
    PICKUP("pickup", PickupEvent.class, 1032),
    /* Location update from an en route courier. */
    LOCATION_UPDATE("location_update", CourierLocationUpdateEvent.class, 1033),
    /* The pickup has been completed. */
    PICKUP_CLOSE("pickup_close", PickupCloseEvent.class, 1034),
    DELIVERY_CLOSE("delivery_close", DeliveryCloseEvent.class, 1035),
    /* Courier has arrived at the dropoff location. */
    DROPOFF("dropoff", DropoffEvent.class, 1036),
    RELEASE_ATTEMPT("release_attempt", ReleaseAttemptEvent.class, 1037),
    PAYMENT_COMPLETE("payment_complete", PaymentCompleteEvent.class, 1038),
    PAYMENT_ERROR("payment_error", PaymentErrorEvent.class, 1039),
    /* Types without an associated event class */
    VEHICLE_TYPE("vehicle_type", null, 1040),
    PICKUP_DURATION("pickup_duration", null, 1041),
    PICKUP_DISTANCE("pickup_distance", null, 1042),
    DESTINATION_DURATION("destination_duration", null, 1043),
    DESTINATION_DISTANCE("destination_distance", null, 1044),
    DROPOFF_TYPE("dropoff_type", null, 1045),
    WRONG_CODE("wrong_code", null, 1046),
    /**
     * Event classes resume here. Only the seven constants above this line have a null class.
     */
    PICKUP_ACCEPTED("pickup_accepted", PickupAcceptedEvent.class, 1047),
    DESTINATION_CLOSE("destination_close", DestinationCloseEvent.class, 1048),
    CUSTOMER_CANCEL("customer_cancel", CustomerCancelEvent.class, 1049);

    private String mKey;
    private Class<?> mClazz;
    private int mRequestCode;

    EventType(String key, Class<?> clazz, int requestCode) {
        mKey = key;
        mClazz = clazz;
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getEventType() {
        return mKey;
    }

    /**
     * Scans every constant for an exact, case-sensitive key match. An unknown or null key returns
     * null rather than throwing, so callers must check the result.
     */
    public static EventType getEventType(String eventTypeMode) {
        for (EventType eventType : EventType.values()) {
            if (eventType.getEventType().equals(eventTypeMode)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Does the same scan as getEventType(String), but returns -1 for an unknown or null key. No
     * constant uses -1.
     */
    public static int getEventTypeRequestCode(String eventTypeMode) {
        for (EventType eventType : EventType.values()) {
            if (eventType.getEventType().equals(eventTypeMode)) {
                return eventType.getRequestCode();
            }
        }
        return -1;
    }

    /**
     * Returns null for the seven types declared without an event class, so check the result before
     * using it.
     */
    public Class<?> getClazz() {
        return mClazz;
    }

    /**
     * Returns the wire key, not the constant name, so valueOf(toString()) fails. Use
     * getEventType(String) to map a key back to its constant.
     */
    @Override
    public String toString() {
        return getEventType();
    }
}
