/*
 * Wraps one map LatLng; Geometry keeps a list of these and exposes the first.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.android.gms.maps.model.LatLng;

public class Coordinate {

    public LatLng mLatLng;

    public Coordinate(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
