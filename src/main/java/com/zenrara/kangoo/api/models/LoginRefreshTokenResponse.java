/*
 * Result of a refresh-token exchange: a new access token and a new refresh token, each with an
 * expires-in value and an expiration date held as longs, plus the user id.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginRefreshTokenResponse extends BaseResponse {

    @SerializedName("token")
    public String mToken;

    @SerializedName("token_expires_in")
    public long mTokenExpiresIn;

    @SerializedName("token_expiration_date")
    public long mTokenExpiresDate;

    @SerializedName("refresh_token")
    public String mRefreshToken;

    @SerializedName("refresh_token_expires_in")
    public long mRefreshTokenExpiresIn;

    @SerializedName("refresh_token_expiration_date")
    public long mRefreshTokenExpiresDate;

    @SerializedName("userId")
    public String mUserId;
}
