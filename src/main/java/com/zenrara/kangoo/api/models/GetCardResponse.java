/*
 * Maps a single card's details on top of BaseResponse. Absent keys leave strings null and the
 * expiry numbers at 0.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class GetCardResponse extends BaseResponse {

    @SerializedName("id")
    public String mId;
    @SerializedName("object")
    public String mObject;
    /**
     * last4 and dynamic_last4 are strings, so leading zeros such as 0042 are kept.
     */
    @SerializedName("last4")
    public String mLast4;
    @SerializedName("brand")
    public String mBrand;
    @SerializedName("funding")
    public String mFunding;
    /**
     * exp_month and exp_year are read as ints, so a non-numeric value fails parsing.
     */
    @SerializedName("exp_month")
    public int mExpMonth;
    @SerializedName("exp_year")
    public int mExpYear;
    @SerializedName("fingerprint")
    public String mFingerPrint;
    @SerializedName("country")
    public String mCountry;
    @SerializedName("name")
    public String mName;
    @SerializedName("address_line1")
    public String mAddressLine1;
    @SerializedName("address_line2")
    public String mAddressLine2;
    @SerializedName("address_city")
    public String mAddressCity;
    @SerializedName("address_state")
    public String mAddressState;
    @SerializedName("address_zip")
    public String mAddressZip;
    @SerializedName("address_country")
    public String mAddressCountry;
    @SerializedName("cvc_check")
    public String mCvcCheck;
    /**
     * Maps address_line1_check; the field name drops the digit but the key keeps it.
     */
    @SerializedName("address_line1_check")
    public String mAddressLineCheck;
    @SerializedName("address_zip_check")
    public String mAddressZipCheck;
    @SerializedName("tokenization_method")
    public String mTokenizationMethod;
    @SerializedName("dynamic_last4")
    public String mDynamicLast4;
    @SerializedName("customer")
    public String mCustomer;
}
