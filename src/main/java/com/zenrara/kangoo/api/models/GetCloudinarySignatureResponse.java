package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reads signature, timestamp, api key and public id on top of BaseResponse; the timestamp arrives
 * as a string, not a number.
 */
public class GetCloudinarySignatureResponse extends BaseResponse {

    @SerializedName("signature")
    public String mSignature;
    @SerializedName("timestamp")
    public String mTimestamp;
    @SerializedName("api_key")
    public String mApiKey;
    @SerializedName("public_id")
    public String mPublicId;
}
