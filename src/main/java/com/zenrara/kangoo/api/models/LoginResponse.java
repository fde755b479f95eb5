/*
 * Tokens returned after sign-in: an access token and a refresh token, each with its expires-in
 * value and expiration date as longs, plus the user id; LoginWithFacebookResponse and
 * SignUpResponse subclass it without adding anything.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

    private static final String LOG_TAG = LoginResponse.class.getSimpleName();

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
