/*
 * Response to a product list query: an availability flag and lists of products and couriers, each
 * element deserialized by Gson into its data class.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.api.models.data.CourierResponse;
import com.zenrara.kangoo.api.models.data.ProductResponse;

import java.util.List;

public class GetProductsListResponse extends BaseResponse {

    @SerializedName("available")
    public boolean mAvailable;

    @SerializedName("products")
    public List<ProductResponse> mProducts;

    @SerializedName("couriers")
    public List<CourierResponse> mCouriers;
}
