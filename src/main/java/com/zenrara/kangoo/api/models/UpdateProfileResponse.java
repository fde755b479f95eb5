/*
 * Profile fields returned after an update; unlike GetProfileResponse it has no message, rating or
 * Stripe flag and does not extend BaseResponse.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileResponse {

    @SerializedName("name")
    public String mName;

    @SerializedName("surname")
    public String mSurname;

    @SerializedName("role")
    public String mRole;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("verified")
    public boolean mPhoneVerified;

    @SerializedName("avatar")
    public String mAvatarUrl;
}
