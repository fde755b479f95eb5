/*
 * Location model that Gson fills from the geometry and address keys and that DBFlow persists as a
 * row, caching derived latitude and longitude in mLat and mLng.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.utils.Utils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Origin extends BaseModel {

    public static final String GEOMETRY_KEY = "geometry";
    public static final String ADDRESS_KEY = "address";

    private static final String LOG_TAG = Origin.class.getSimpleName();

    public long id;

    @SerializedName(GEOMETRY_KEY)
    public Geometry mGeometry;

    @SerializedName(ADDRESS_KEY)
    public String mAddress;

    public double mLat;

    public double mLng;

    /**
     * Returns the cached coordinates if set, otherwise derives them from the geometry and caches them.
     */
    public LatLng getPoint() {
        LatLng latLng;

        // A cached value counts only when both coordinates are non-zero, so a point lying exactly
        // on the equator or the prime meridian is derived again from the geometry on every call.
        if (mLat != 0 && mLng != 0) {
            latLng = new LatLng(mLat, mLng);
        } else {
            latLng = Utils.getPoint(mGeometry);
            // Caches only a non-null result, and only while both fields are still zero.
            if (latLng != null && mLat == 0 && mLng == 0) {
                mLat = latLng.latitude;
                mLng = latLng.longitude;
            }
        }

        return latLng;
    }

    public long getId() {
        return id;
    }


}
