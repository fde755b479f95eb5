/*
 * Registers a device push token with the server.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class AssociateDeviceRequest {

    @SerializedName("service")
    public String mService;
    @SerializedName("token")
    public String mToken;

    public AssociateDeviceRequest(String fcmToken) {
        // The service is always gcm, whatever token is passed.
        mService = "gcm";
        mToken = fcmToken;
    }
}
