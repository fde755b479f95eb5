/*
 * Request body pairing an integer rating with a text comment; the constructor stores both as
 * given, with no range check on the rating.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class RateDeliveryRequest {

    @SerializedName("rating")
    public int mRating;

    @SerializedName("comment")
    public String mComment;

    public RateDeliveryRequest(int rating, String comment) {
        mRating = rating;
        mComment = comment;
    }
}
