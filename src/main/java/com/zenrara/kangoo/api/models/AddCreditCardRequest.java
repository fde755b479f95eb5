/*
 * Wraps one card token string as the only serialized field.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class AddCreditCardRequest {

    @SerializedName("stripeToken")
    public String mToken;

    public AddCreditCardRequest(String token) {
        mToken = token;
    }
}
