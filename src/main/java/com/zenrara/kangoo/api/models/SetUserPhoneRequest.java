/*
 * Request body holding one phone number, stored as given and sent under the JSON key phone.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class SetUserPhoneRequest {

    @SerializedName("phone")
    public String mPhonenumber;

    public SetUserPhoneRequest(String phonenumber) {
        mPhonenumber = phonenumber;
    }
}
