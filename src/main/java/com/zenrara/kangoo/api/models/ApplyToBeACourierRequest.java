/*
 * Sends the chosen vehicle type as the only field.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class ApplyToBeACourierRequest {

    @SerializedName("vehicleType")
    public String mVehicleType;

    public ApplyToBeACourierRequest(String vehicleType) {
        mVehicleType = vehicleType;
    }
}
