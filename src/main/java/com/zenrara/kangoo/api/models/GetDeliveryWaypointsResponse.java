/*
 * Reads a list of coordinates on top of BaseResponse.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.api.models.data.Coordinate;

import java.util.List;

public class GetDeliveryWaypointsResponse extends BaseResponse {

    /**
     * Shared with the annotation so other code can name the same key.
     */
    public static final String COORDINATES_KEY = "coordinates";

    @SerializedName(COORDINATES_KEY)
    public List<Coordinate> mCoordinates;
}
