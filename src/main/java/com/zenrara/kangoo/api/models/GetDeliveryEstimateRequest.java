/*
 * Sends package size plus origin and destination coordinates as separate numeric fields for an
 * estimate.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class GetDeliveryEstimateRequest {

    @SerializedName("package_size")
    public String mPackageSize;
    @SerializedName("origin_lat")
    public double mOriginLat;
    @SerializedName("origin_lng")
    public double mOriginLng;
    @SerializedName("destination_lat")
    public double mDestinationLat;
    @SerializedName("destination_lng")
    public double mDestinationLng;

    /**
     * Arguments follow field order: size, origin latitude, origin longitude, destination latitude,
     * destination longitude.
     */
    public GetDeliveryEstimateRequest(String packageSize, double originLat, double originLng, double destinationLat, double destinationLng) {
        mPackageSize = packageSize;
        mOriginLat = originLat;
        mOriginLng = originLng;
        mDestinationLat = destinationLat;
        mDestinationLng = destinationLng;
    }
}
