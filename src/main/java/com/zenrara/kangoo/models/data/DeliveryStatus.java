/*
 * Enumerates delivery states with the lowercase keys that Delivery stores and the response
 * factories look up; toString returns the key, so a value round-trips through
 * getDeliveryStatus(String).
 */
package com.zenrara.kangoo.models.data;

public enum DeliveryStatus {

    CREATED("created"),
    CANCELLED("cancelled"),
    IN_PROGRESS("in_progress"),
    COMPLETED("completed"),
    UNFULFILLED("unfulfilled"),
    AUTHORIZATION_FAILED("authorization_failed"),
    PAYMENT_FAILED("payment_failed");

    private String mKey;


    DeliveryStatus(String key) {
        this.mKey = key;
    }

    public String getDeliveryStatus() {
        return this.mKey;
    }

    /**
     * Exact, case-sensitive match over values(); returns null for null or unknown keys, so
     * "Completed" gives null.
     */
    public static DeliveryStatus getDeliveryStatus(String deliveryStatusKey) {
        for (DeliveryStatus deliveryStatus : DeliveryStatus.values()) {
            if (deliveryStatus.getDeliveryStatus().equals(deliveryStatusKey)) {
                return deliveryStatus;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getDeliveryStatus();
    }
}
