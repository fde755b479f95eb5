package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Sends a public id as the only field when requesting a signature.
 */
public class GetCloudinarySignatureRequest {

    @SerializedName("public_id")
    public String mUserPublicId;

    public GetCloudinarySignatureRequest(String userPublicId) {
        mUserPublicId = userPublicId;
    }
}
