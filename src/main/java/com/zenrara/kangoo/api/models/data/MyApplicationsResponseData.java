/*
 * Gson model for one application entry, reading the vehicleType and status JSON keys into strings.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

public class MyApplicationsResponseData {

    public static final String VEHICLE_TYPE_KEY = "vehicleType";
    public static final String STATUS_KEY="status";


    @SerializedName(VEHICLE_TYPE_KEY)
    public String vehicleType;

    @SerializedName(STATUS_KEY)
    public String status;
}
