/*
 * Maps a user profile and does not extend BaseResponse. Strings stay null when their keys are
 * missing.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class GetMyProfileResponse {

    @SerializedName("_id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("surname")
    public String mSurname;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("role")
    public String mRole;

    @SerializedName("referralCode")
    public String mReferralCode;

    @SerializedName("provider")
    public String mProvider;

    @SerializedName("avatar")
    public String mAvatarUrl;

    /**
     * Both boolean flags read false when their keys are missing.
     */
    @SerializedName("verified")
    public boolean mPhoneVerified;

    @SerializedName("connectedStripe")
    public boolean mConnectStripe;

    /**
     * An int, so it reads 0 when absent and a fractional value fails parsing.
     */
    @SerializedName("earned")
    public int mCreditsEarned;
}
