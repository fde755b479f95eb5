/*
 * Gson-mapped location with a coordinate list and a type, also stored as a DBFlow model.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class LocationData extends BaseModel{

    private static final String LOG_TAG = LocationData.class.getSimpleName();

    public static final String COORDINATES_KEY = "coordinates";
    public static final String TYPE_KEY = "type";

    /**
     * Package-private so LocationData_Adapter can read and set it; only id and mType are stored,
     * not mCoordinates.
     */
    long id;

    @SerializedName(COORDINATES_KEY)
    public List<Double> mCoordinates;

    @SerializedName(TYPE_KEY)
    public String mType;
}
