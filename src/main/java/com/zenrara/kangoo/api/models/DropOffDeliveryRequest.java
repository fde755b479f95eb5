/*
 * Builds the drop-off body from a release code, an optional picture URL and a position.
 */
package com.zenrara.kangoo.api.models;

import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.utils.MapUtil;

public class DropOffDeliveryRequest {

    @SerializedName("release_code")
    public String mReleaseCode;
    @SerializedName("picture_url")
    @Nullable
    public String mPictureUrl;
    @SerializedName("latitude")
    public double mLatitude;
    @SerializedName("longitude")
    public double mLongitude;

    public DropOffDeliveryRequest(String releaseCode, @Nullable String pictureUrl, @Nullable LatLng latLng) {
        mReleaseCode = releaseCode;
        mPictureUrl = pictureUrl;
        // A null position falls back to the last known location; if that is also null, latitude
        // and longitude keep their default 0.0 and are sent as such.
        if (latLng == null) latLng = MapUtil.getLastKnownLatLng(KangooApplication.getApp());
        if (latLng != null) {
            mLatitude = latLng.latitude;
            mLongitude = latLng.longitude;
        }
    }
}
