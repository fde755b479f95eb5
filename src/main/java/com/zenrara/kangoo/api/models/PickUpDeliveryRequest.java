/*
 * Request body carrying a position as double latitude and longitude, both set once through the
 * constructor.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class PickUpDeliveryRequest {

    @SerializedName("latitude")
    public double mLatitude;

    @SerializedName("longitude")
    public double mLongitude;

    public PickUpDeliveryRequest(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
