/*
 * Gson-mapped record of one pickup or drop-off stop, holding its geometry, a time string and a
 * completion flag, keyed by the constants below.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

public class BasePickupDropOffData {

    private static final String LOG_TAG = BasePickupDropOffData.class.getSimpleName();

    public static final String GEOMETRY_KEY = "geometry";
    public static final String TIME_KEY = "time";
    public static final String COMPLETED_KEY = "completed";

    @SerializedName(GEOMETRY_KEY)
    public Geometry mGeometry;

    @SerializedName(TIME_KEY)
    public String mTime;

    /**
     * mCompleted is primitive, so it stays false when the JSON omits the key.
     */
    @SerializedName(COMPLETED_KEY)
    public boolean mCompleted;
}
