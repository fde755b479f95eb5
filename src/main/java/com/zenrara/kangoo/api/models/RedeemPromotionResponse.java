/*
 * Response reporting an integer amount earned, read from the key earned.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class RedeemPromotionResponse extends BaseResponse {

    @SerializedName("earned")
    public int mEarned;
}
