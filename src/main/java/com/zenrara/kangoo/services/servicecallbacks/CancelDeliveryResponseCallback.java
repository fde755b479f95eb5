/*
 * Builds the callback for cancelling a delivery. On a successful status it passes only the parsed
 * body to the TaskHandler. Any other status becomes an Exception carrying the status code and the
 * HTTP status message, which goes through onFailure to the caller.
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

public class CancelDeliveryResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = CancelDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<BaseResponse> getCancelDeliveryResponseCallback(final TaskHandler<BaseResponse>
            callback) {
        LogsUtil.d(LOG_TAG, "getCancelDeliveryResponseCallback");
        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                if (response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    // The body may be null even on a 2xx status, so the caller's onSuccess must
                    // accept null.
                    callback.onSuccess(response.body());

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // The error body is not read here. Example: status 500 with a null status
                    // message gives "statusCode: 500 message: none".
                    final String errorMsg = "statusCode: " + response.code() + " message: "
                            + (response.message() == null ? "none" : response.message());
                    onFailure(new Exception(errorMsg));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                final String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null) {
                    callback.onFailure(t);
                }
            }
        };
    }

}
