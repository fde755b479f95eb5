/*
 * Request body with a float latitude and longitude; it has only the default constructor, so
 * callers set the fields directly.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class UpdateDeliveryLocationRequest {

    @SerializedName("latitude")
    public float mLatitude;

    @SerializedName("longitude")
    public float mLongitude;
}
