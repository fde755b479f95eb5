/*
 * Gson-mapped response for one referral: its id, the referred user, a date, whether its credit is
 * available yet and from when, and the integer credit.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.models.User;

import java.util.Date;

public class GetMyReferralsDetailsResponse extends BaseResponse {

    @SerializedName("_id")
    public String mId;

    @SerializedName("user")
    public User mUser;

    @SerializedName("date")
    public Date mDate;

    @SerializedName("available")
    public boolean mAvailable;

    @SerializedName("availableOn")
    public Date mAvailableOn;

    @SerializedName("credit")
    public int credit;
}
