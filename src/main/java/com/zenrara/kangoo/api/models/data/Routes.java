/*
 * Route model that Gson fills from the summary, geometry, steps, distance and duration keys and
 * that DBFlow persists. id is package-private, so the adapter in this package can set it.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Routes extends BaseModel {

    public static final String SUMMARY_KEY = "summary";
    public static final String GEOMETRY_KEY = "geometry";
    public static final String STEPS_KEY = "steps";
    public static final String DISTANCE_KEY = "distance";
    public static final String DURATION_KEY = "duration";

    private static final String LOG_TAG = Routes.class.getSimpleName();

    long id;

    @SerializedName(SUMMARY_KEY)
    public String mSummary;

    @SerializedName(GEOMETRY_KEY)
    public Geometry mGeometry;

    @SerializedName(STEPS_KEY)
    public List<Step> mStepList;

    @SerializedName(DISTANCE_KEY)
    public int mDistance;

    @SerializedName(DURATION_KEY)
    public int mDuration;

    public long getId() {
        return id;
    }

    /**
     * Copies each coordinate's mLatLng into a new list, in order. A missing geometry or coordinate
     * list yields an empty list, never null.
     */
    public List<LatLng> getPoints() {
        List<LatLng> latLngList = new ArrayList<>();

        if (mGeometry != null && mGeometry.mCoordinatesList != null) {
            for (Coordinate coordinate : mGeometry.mCoordinatesList) {
                latLngList.add(coordinate.mLatLng);
            }
        }

        return latLngList;
    }
}
