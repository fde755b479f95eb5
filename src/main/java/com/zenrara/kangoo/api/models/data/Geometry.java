/*
 * Gson-mapped coordinate list and type, with getCoordinate picking the first entry.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geometry {

    public static final String COORDINATES_KEY = "coordinates";
    public static final String TYPE_KEY = "type";

    @SerializedName(COORDINATES_KEY)
    public List<Coordinate> mCoordinatesList;

    @SerializedName(TYPE_KEY)
    public String mType;

    public Coordinate mCoordinate;

    /**
     * Lazily caches the first list entry; returns null while the list is null, empty or starts
     * with null, and once cached ignores later changes to the list.
     */
    public Coordinate getCoordinate() {
        if ((mCoordinate == null) && (mCoordinatesList != null) && !mCoordinatesList.isEmpty() && (mCoordinatesList.get(0) != null)) {
            mCoordinate = mCoordinatesList.get(0);
        }
        return mCoordinate;
    }
}
