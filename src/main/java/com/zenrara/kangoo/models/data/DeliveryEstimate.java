/*
 * Holds a delivery's price estimate and subtotal as doubles, copied once from a
 * GetDeliveryEstimateResponse; the no-argument constructor leaves both at 0.0.
 */
package com.zenrara.kangoo.models.data;

import com.zenrara.kangoo.api.models.GetDeliveryEstimateResponse;

public class DeliveryEstimate {

    public static final String ESTIMATE_KEY = "estimate";
    public static final String SUBTOTAL_KEY = "subtotal";

    private double mEstimate;
    private double mSubtotal;


    public DeliveryEstimate() {

    }

    public DeliveryEstimate(GetDeliveryEstimateResponse response) {
        mEstimate = response.mEstimate;
        mSubtotal = response.mSubtotal;
    }

    public double getEstimate() {
        return mEstimate;
    }

    public double getSubtotal() {
        return mSubtotal;
    }
}
