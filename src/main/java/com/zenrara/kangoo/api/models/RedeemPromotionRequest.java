/*
 * Request body carrying one promotion code string under the JSON key code.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class RedeemPromotionRequest {

    @SerializedName("code")
    public String mCode;

    public RedeemPromotionRequest(String code) {
        mCode = code;
    }
}
