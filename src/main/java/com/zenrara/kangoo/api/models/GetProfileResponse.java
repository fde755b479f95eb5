/*
 * User profile as the server returns it, mapped by Gson: name, surname, role, a rating kept as a
 * string, Stripe connection and phone verification flags, phone and avatar URL.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class GetProfileResponse {

    /**
     * Public, so other code can use the same key string as the annotation below; this class does
     * not extend BaseResponse and declares its own message field.
     */
    public static final String MESSAGE_KEY = "message";

    @SerializedName(MESSAGE_KEY)
    public String message;

    @SerializedName("name")
    public String mName;

    @SerializedName("surname")
    public String mSurname;

    @SerializedName("role")
    public String mRole;

    @SerializedName("rating")
    public String mRating;

    @SerializedName("connectedStripe")
    public boolean mConnectedStripe;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("verified")
    public boolean mPhoneVerified;

    @SerializedName("avatar")
    public String mAvatarUrl;
}
