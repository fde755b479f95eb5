/*
 * Request body carrying a verification code string under the JSON key code.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneRequest {

    @SerializedName("code")
    public String mCode;

    public VerifyPhoneRequest(String code) {
        mCode = code;
    }
}
