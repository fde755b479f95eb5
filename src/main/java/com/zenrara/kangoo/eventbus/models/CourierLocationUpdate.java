/*
 * Event-bus message carrying one courier map position; unlike its neighbours it does not extend
 * Event.
 */
package com.zenrara.kangoo.eventbus.models;

import com.google.android.gms.maps.model.LatLng;

public class CourierLocationUpdate {

    private LatLng mLatlng;

    public CourierLocationUpdate(LatLng latlng) {
        mLatlng = latlng;
    }

    /**
     * Returns the position passed in at construction, which may be null if null was given.
     */
    public LatLng getPoint() {
        return mLatlng;
    }
}
