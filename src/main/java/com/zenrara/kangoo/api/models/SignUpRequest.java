/*
 * Gson request body for signing up, holding the four constructor arguments unchanged under the
 * JSON keys name, surname, email and password.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class SignUpRequest {

    @SerializedName("name")
    public String mName;

    @SerializedName("surname")
    public String mSurname;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("password")
    public String mPassword;

    /**
     * No argument is checked here, so empty or null values pass through as given.
     */
    public SignUpRequest(String name, String surname, String email, String password) {
        mName = name;
        mSurname = surname;
        mEmail = email;
        mPassword = password;
    }
}
