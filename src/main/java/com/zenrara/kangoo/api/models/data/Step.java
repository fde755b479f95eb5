/*
 * Gson model for one route step, reading the distance, duration, way name, direction, nested
 * maneuver, mode and heading keys. It extends BaseModel and has a package-private id.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Step extends BaseModel {

    long id;

    private static final String LOG_TAG = Step.class.getSimpleName();

    public static final String DISTANCE_KEY = "distance";
    public static final String DURATION_KEY = "duration";
    public static final String WAY_NAME_KEY = "way_name";
    public static final String DIRECTION_KEY = "direction";
    public static final String MANEUVER_KEY = "maneuver";
    public static final String MODE_KEY = "mode";
    public static final String HEADING_KEY = "heading";

    /**
     * Distance is read as a string here, unlike the int distance in Routes.
     */
    @SerializedName(DISTANCE_KEY)
    public String mDistance;

    @SerializedName(DURATION_KEY)
    public int mDuration;

    @SerializedName(WAY_NAME_KEY)
    public String mWayName;

    @SerializedName(DIRECTION_KEY)
    public String mDirection;

    @SerializedName(MANEUVER_KEY)
    public Maneuver mManeuver;

    @SerializedName(MODE_KEY)
    public String mMode;

    @SerializedName(HEADING_KEY)
    public int mHeading;

}
