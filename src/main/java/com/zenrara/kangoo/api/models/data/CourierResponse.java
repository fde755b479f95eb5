/*
 * Gson-mapped courier entry with distance, vehicle type, float position and numeric courier id,
 * keyed by the JSON names in the annotations.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

public class CourierResponse {


    @SerializedName("distance")
    public float mDistance;

    @SerializedName("vehicleType")
    public String mVehicleType;

    @SerializedName("latitude")
    public float mLatitude;

    @SerializedName("longitude")
    public float mLongitude;

    @SerializedName("courierId")
    public long mCourierId;
}
