/*
 * Handles the reply to a reject-delivery request, handing the caller's own Delivery back to the
 * TaskHandler on a 2xx status. The response body is used only as input to getErrorString on
 * failure, after the inherited response-code hook runs. That Exception and any transport error
 * both reach the handler via onFailure, which logs them first.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RejectDeliveryResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = RejectDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<BaseResponse> getCallback(final Delivery rejectedDelivery, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<BaseResponse>() {

            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");

                BaseResponse body = response.body();

                if (response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    // The handler receives the same Delivery instance given to getCallback,
                    // unchanged, so no status update is applied here.
                    callback.onSuccess(rejectedDelivery);

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // The parsed body is passed so the error text can use what the server returned
                    // with the failing code.
                    String errorMsg = getErrorString(response, body);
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
