/*
 * Gson-mapped navigation step with instruction text, a nested LocationData and a type string,
 * extending BaseModel for DBFlow storage.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Maneuver extends BaseModel{

    private static final String LOG_TAG = Maneuver.class.getSimpleName();

    public static final String INSTRUCTION_KEY = "instruction";
    public static final String LOCATION_DATA_KEY = "location";
    public static final String TYPE_KEY = "type";

    /**
     * Package-private row id, following the same pattern as LocationData's id.
     */
    long id;

    @SerializedName(INSTRUCTION_KEY)
    public String mInstructions;

    @SerializedName(LOCATION_DATA_KEY)
    public LocationData mLocationData;

    @SerializedName(TYPE_KEY)
    public String mType;
}
