/*
 * Reply to a new delivery: the server-side id of the delivery, a channel name and a release code,
 * all as strings.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class NewDeliveryResponse extends BaseResponse {

    @SerializedName("_id")
    public String mRemoteId;

    @SerializedName("channel")
    public String mChannel;

    @SerializedName("releaseCode")
    public String mReleaseCode;
}
