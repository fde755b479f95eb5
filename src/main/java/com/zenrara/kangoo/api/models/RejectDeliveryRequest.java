/*
 * Request body naming an offer as a string under the JSON key offer.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class RejectDeliveryRequest {

    @SerializedName("offer")
    public String mOffer;

    public RejectDeliveryRequest(String offer) {
        mOffer = offer;
    }
}
