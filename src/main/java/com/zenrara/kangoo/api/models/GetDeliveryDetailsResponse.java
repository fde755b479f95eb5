/*
 * Maps one delivery with its status, type, release code, parties, package, total and nested
 * origin, destination, pickup, drop-off and route objects. The accept and current-delivery
 * responses extend it without adding fields.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.api.models.data.DropOffData;
import com.zenrara.kangoo.api.models.data.Origin;
import com.zenrara.kangoo.api.models.data.PickupData;
import com.zenrara.kangoo.api.models.data.Route;

public class GetDeliveryDetailsResponse extends BaseResponse {

    @SerializedName("_id")
    public String mRemoteId;
    @SerializedName("status")
    public String mDeliveryStatus;
    @SerializedName("deliveryType")
    public String mDeliveryType;
    @SerializedName("releaseCode")
    public String mReleaseCode;
    @SerializedName("channel")
    public String mChannel;
    @SerializedName("isCustomer")
    public boolean mIsCustomer;
    @SerializedName("customer")
    public String mCustomer;
    @SerializedName("packageSize")
    public String mPackageSize;
    /**
     * total is an int, so a fractional JSON number fails to parse.
     */
    @SerializedName("total")
    public int mTotal;
    @SerializedName("dropoffPicture")
    public String mDropoffPicture;
    /**
     * Nested objects stay null when their keys are absent from the JSON.
     */
    @SerializedName("origin")
    public Origin mOrigin;
    @SerializedName("destination")
    public Destination mDestination;
    @SerializedName("pickup")
    public PickupData mPickupData;
    @SerializedName("dropoff")
    public DropOffData mDropOff;
    @SerializedName("route")
    public Route mRoute;
    @SerializedName("courier")
    public String mCourier;
}
