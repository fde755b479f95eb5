/*
 * Handles the reply to a delivery rating request, reporting success to a TaskHandler as the fixed
 * string "success". Any 2xx status counts as success without reading the body. Other statuses pass
 * through the inherited response-code hook and produce either a fixed rating-failed text for 412
 * or a status-and-message string. That text reaches the handler via onFailure, the same path
 * transport errors take.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RateDeliveryResponseCallback extends BaseResponseCallback {


    private static String LOG_TAG = RateDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<BaseResponse> getRateDeliveryResponseCallback(final TaskHandler<String> callback) {
        LogsUtil.d(LOG_TAG, "getNewDeliveryResponseCallback");
        return new Callback<BaseResponse>() {

            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");

                BaseResponse body = response.body();

                if(response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");

                    // The handler gets a constant string, so callers learn only that the rating
                    // went through, not any data from the server.
                    callback.onSuccess("success");

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());

                    String errorMsg;
                    // Example: a 412 reply yields "Rating Delivery failed", while a 404 with no
                    // message yields "statusCode: 404 message: none".
                    if(response.code() == 412) {
                        errorMsg = "Rating Delivery failed";
                    } else {
                        errorMsg = "statusCode: " + response.code() + " message: " + ((response.message() == null) ? "none" : response.message());
                    }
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
