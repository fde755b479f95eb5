/*
 * Maps the card object returned after adding a card; it does not extend BaseResponse, so message
 * is declared here. Keys absent from the JSON leave strings null, expiry numbers at 0 and the flag
 * false.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class AddCreditCardResponse {

    /**
     * Has no serialized name, so Gson's field naming decides its key.
     */
    public String message;

    @SerializedName("id")
    public String mRemoteId;
    @SerializedName("object")
    public String mObject;
    @SerializedName("last4")
    public String mLastFour;
    @SerializedName("brand")
    public String mBrand;
    @SerializedName("funding")
    public String mFunding;
    /**
     * Expiry month and year arrive as numbers, not strings.
     */
    @SerializedName("exp_month")
    public int mExpMonth;
    @SerializedName("exp_year")
    public int mExpYear;
    @SerializedName("fingerprint")
    public String mFingerprint;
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
    @SerializedName("address_line1_check")
    public String mAddressLine1Check;
    @SerializedName("address_zip_check")
    public String mAddressZipCheck;
    @SerializedName("tokenization_method")
    public String mTokenizationMethod;
    @SerializedName("dynamic_last4")
    public String mDynamicLast4;
    @SerializedName("customer")
    public String mCustomer;
    /**
     * The annotation is needed because default is a Java keyword and cannot be a field name.
     */
    @SerializedName("default")
    public boolean mDefault;

}
