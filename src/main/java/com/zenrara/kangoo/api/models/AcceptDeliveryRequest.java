/*
 * Carries an offer value together with the caller's position.
 */
package com.zenrara.kangoo.api.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class AcceptDeliveryRequest {

    @SerializedName("offer")
    public String mOffer;
    @SerializedName("latitude")
    public double mLat;
    @SerializedName("longitude")
    public double mLng;

    public AcceptDeliveryRequest(String offer, LatLng location) {
        // location must be non-null; its latitude and longitude are copied into separate fields.
        mOffer = offer;
        mLat = location.latitude;
        mLng = location.longitude;
    }
}
