/*
 * Lists courier-side states, each with a string key used by lookup and toString, and maps a
 * DeliveryStatus to one of them. Keys do not always match constant names: PICKUP_ENROUTE uses
 * "pickup_accepted".
 */
package com.zenrara.kangoo.models.data;

public enum DeliveryMode {

    OFFLINE("offline"),
    ONLINE("online"),
    CANDIDATE_DELIVERY_PENDING("candidate_delivery_pending"),
    PICKUP_ENROUTE("pickup_accepted"),
    DROP_OFF_ENROUTE("drop_off_enroute"),
    PAYMENT_COMPLETE("payment_complete"),
    PAYMENT_ERROR("payment_error");

    private String mKey;

    DeliveryMode(String key) {
        this.mKey = key;
    }

    public String getCourierMode() {
        return this.mKey;
    }

    /**
     * Linear scan over values(); returns null for a null or unmatched key, so "pickup_enroute"
     * gives null while "pickup_accepted" gives PICKUP_ENROUTE.
     */
    public static DeliveryMode getCourierMode(String mode) {
        for (DeliveryMode courierMode : DeliveryMode.values()) {
            if (courierMode.getCourierMode().equals(mode)) {
                return courierMode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getCourierMode();
    }

    /**
     * A null status means OFFLINE. The switch covers all seven DeliveryStatus constants, so the
     * result is never null, and only CANDIDATE_DELIVERY_PENDING, PICKUP_ENROUTE or OFFLINE can
     * come out.
     */
    public static DeliveryMode getDeliveryMode(DeliveryStatus deliveryStatus) {
        DeliveryMode deliveryMode = null;

        if (deliveryStatus == null) {
            deliveryMode = OFFLINE;
        } else {
            switch (deliveryStatus) {
                case CREATED:
                    deliveryMode = CANDIDATE_DELIVERY_PENDING;
                    break;
                case IN_PROGRESS:
                    deliveryMode = PICKUP_ENROUTE;
                    break;
                case COMPLETED:
                case CANCELLED:
                case UNFULFILLED:
                case AUTHORIZATION_FAILED:
                case PAYMENT_FAILED:
                    deliveryMode = OFFLINE;
                    break;
            }
        }
        return deliveryMode;
    }
}
