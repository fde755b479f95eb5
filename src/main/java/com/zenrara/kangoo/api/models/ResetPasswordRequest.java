/*
 * Request body carrying only an email address, stored unchanged by the constructor.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("email")
    public String mEmail;

    public ResetPasswordRequest(String email) {
        mEmail = email;
    }
}
