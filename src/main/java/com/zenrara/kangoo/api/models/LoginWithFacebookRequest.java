/*
 * Request body wrapping a single Facebook access token, sent under the JSON key access_token.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginWithFacebookRequest {

    @SerializedName("access_token")
    public String mAccess_token;

    public LoginWithFacebookRequest(String token) {
        mAccess_token = token;
    }
}
