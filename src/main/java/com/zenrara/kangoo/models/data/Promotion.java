/*
 * Carries the earned amount from a redeem-promotion response, together with two fixed
 * error-message strings for redemption failures.
 */
package com.zenrara.kangoo.models.data;

import com.zenrara.kangoo.api.models.RedeemPromotionResponse;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Promotion extends BaseModel {

    public static final String PROMOTION_ALREADY_REDEEMED_ERROR_MSG = "statusCode: 412 message: You have already already redeemed this promotion";
    public static final String PROMOTION_CODE_DOES_NOT_MATCH_ERROR_MSG = "statusCode: 404 message: That code does not match any promotion";

    private int mEarned;

    public Promotion(RedeemPromotionResponse redeemResponse) {
        // Copies the value straight from the response; a null response throws
        // NullPointerException.
        mEarned = redeemResponse.mEarned;
    }
}
