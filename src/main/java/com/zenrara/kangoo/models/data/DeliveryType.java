/*
 * Two delivery types keyed by camel-case strings; toString returns the key, and lookup by key
 * gives null when nothing matches.
 */
package com.zenrara.kangoo.models.data;

public enum DeliveryType {

    PICTURE_DROPOFF("pictureDropOff"),
    CODE_RELEASE("codeRelease");

    private String mKey;


    DeliveryType(String key) {
        this.mKey = key;
    }

    public String getDeliveryType() {
        return this.mKey;
    }

    /**
     * Case-sensitive match, so "coderelease" gives null.
     */
    public static DeliveryType getDeliveryType(String deliveryType) {
        for (DeliveryType type : DeliveryType.values()) {
            if (type.getDeliveryType().equals(deliveryType)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getDeliveryType();
    }
}
