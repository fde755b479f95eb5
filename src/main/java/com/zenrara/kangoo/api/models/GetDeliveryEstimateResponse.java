package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reads estimate and subtotal as doubles on top of BaseResponse.
 */
public class GetDeliveryEstimateResponse extends BaseResponse {

    @SerializedName("estimate")
    public double mEstimate;
    @SerializedName("subtotal")
    public double mSubtotal;

}
