/*
 * Handles the reply to a promotion redemption, wrapping the RedeemPromotionResponse body in a
 * Promotion for a TaskHandler. Success is decided by the HTTP status alone. Failed statuses go
 * through the inherited response-code hook and then getErrorString, which receives the parsed
 * body. The resulting Exception reaches the handler through onFailure, the same path used for
 * transport errors.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.RedeemPromotionResponse;
import com.zenrara.kangoo.models.data.Promotion;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RedeemPromotionResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = RedeemPromotionResponseCallback.class.getSimpleName();


    @NonNull
    public Callback<RedeemPromotionResponse> getCallback(final TaskHandler<Promotion> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<RedeemPromotionResponse>() {

            @Override
            public void onResponse(Response<RedeemPromotionResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");

                RedeemPromotionResponse promotionResponse = response.body();

                if(response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    // A Promotion is built from the body for every 2xx status; the status check is
                    // the only gate before construction.
                    Promotion promotion = new Promotion(promotionResponse);
                    callback.onSuccess(promotion);

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // The body read above is reused so the error string can include whatever the
                    // server sent with the failing status.
                    String errorMsg = getErrorString(response, promotionResponse);
                    this.onFailure(new Exception(errorMsg));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

        };
    }

}
