/*
 * Gson wrapper that reads the routes JSON array into a list of Routes.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {
    @SerializedName("routes")
    public List<Routes> mRouteList;
}
