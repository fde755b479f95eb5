/*
 * Request body pairing a user id with a refresh token, sent under the keys userId and
 * refresh_token and set through one constructor.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginRefreshTokenRequest {

    @SerializedName("userId")
    public String mUserId;

    @SerializedName("refresh_token")
    public String mRefreshToken;

    public LoginRefreshTokenRequest(String userId, String refreshToken) {
        mUserId = userId;
        mRefreshToken = refreshToken;
    }
}
