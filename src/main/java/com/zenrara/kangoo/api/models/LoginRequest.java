/*
 * Request body holding email and password credentials, stored unchanged by the constructor and
 * sent under the keys email and password.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("email")
    public String mEmail;

    @SerializedName("password")
    public String mPassword;

    public LoginRequest(String email, String password) {
        mEmail = email;
        mPassword = password;
    }
}
