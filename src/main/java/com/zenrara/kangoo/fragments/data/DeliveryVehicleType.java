/*
 * Lists four vehicle kinds, each tied to a lowercase string key that toString returns and
 * getVehicleType maps back to its constant, and maps each kind to a drawable resource id through
 * getImageResource.
 */
package com.zenrara.kangoo.fragments.data;

import com.zenrara.kangoo.R;

public enum DeliveryVehicleType {
    BICYCLE("bicycle"),
    SCOOTER("scooter"),
    CAR("car"),
    TRUCK("truck");

    public static String BUNDLE_KEY = "deliveryVehicleType";
    private String mDeliveryVehicleType;

    DeliveryVehicleType(String deliveryVehicleType) {
        mDeliveryVehicleType = deliveryVehicleType;
    }

    public String getDeliveryVehicleType() {
        return mDeliveryVehicleType;
    }

    /**
     * Scans the constants in declaration order with case-sensitive equals, so an unknown key, a
     * differently cased one such as "Car", or null returns null.
     */
    public static DeliveryVehicleType getVehicleType(String vehicleType) {
        DeliveryVehicleType deliveryVehicleType = null;
        for(DeliveryVehicleType vehicle : DeliveryVehicleType.values()) {
            if(vehicle.getDeliveryVehicleType().equals(vehicleType)) {
                deliveryVehicleType = vehicle;
                break;
            }
        }
        return deliveryVehicleType;
    }

    @Override
    public String toString() {
        return getDeliveryVehicleType();
    }

    /**
     * Switching on a null argument throws NullPointerException; every current constant has a case,
     * so -1 is returned only for a constant added without one.
     */
    public static int getImageResource(DeliveryVehicleType deliveryVehicleType) {
        int resource = -1;

        switch (deliveryVehicleType) {
            case BICYCLE:
                resource = R.drawable.vehicle_type_bike;
                break;
            case SCOOTER:
                resource = R.drawable.vehicle_type_scooter;
                break;
            case CAR:
                resource = R.drawable.vehicle_type_car_full;
                break;
            case TRUCK:
                resource = R.drawable.vehicle_type_truck_full;
                break;
        }

        return resource;

    }
}
