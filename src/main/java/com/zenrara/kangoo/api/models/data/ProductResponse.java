/*
 * Gson model for a product's size string and a map of price entries keyed by string.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ProductResponse {
    @SerializedName("size")
    public String mSize;

    @SerializedName("price")
    public Map<String, Integer> mPrice;
}
