/*
 * Request body sending a position as float latitude and longitude for a product list.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class GetProductsListRequest {

    @SerializedName("latitude")
    public float mLatitude;

    @SerializedName("longitude")
    public float mLongitude;
}
