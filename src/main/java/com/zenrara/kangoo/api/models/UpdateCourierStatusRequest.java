/*
 * Request body for a courier status update carrying an online flag, vehicle type and position;
 * three constructors fill different subsets of these fields.
 */
package com.zenrara.kangoo.api.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class UpdateCourierStatusRequest {

    @SerializedName("online")
    public boolean mOnline;

    @SerializedName("vehicleType")
    public String mVehicleType;

    @SerializedName("latitude")
    public double mLatitude;

    @SerializedName("longitude")
    public double mLongitude;

    /**
     * Latitude and longitude keep their default 0.0, and as primitives they are still sent as
     * zeros rather than left out.
     */
    public UpdateCourierStatusRequest(boolean online, String vehicleType) {
        mOnline = online;
        mVehicleType = vehicleType;
    }

    public UpdateCourierStatusRequest(boolean online, String vehicleType, LatLng latLng) {
        mOnline = online;
        mVehicleType = vehicleType;
        mLatitude = latLng.latitude;
        mLongitude = latLng.longitude;
    }

    /**
     * Sets only the position; mOnline stays false and is still sent, while mVehicleType stays
     * null, which Gson leaves out by default.
     */
    public UpdateCourierStatusRequest(LatLng latLng) {
        mLatitude = latLng.latitude;
        mLongitude = latLng.longitude;
    }
}
