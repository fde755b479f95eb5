/*
 * Builds the callback for cancelling a delivery request. Success passes the whole Retrofit
 * Response to the TaskHandler, so the caller reads the status and body itself. Failure passes an
 * Exception built from the status code and the HTTP status message.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CancelDeliveryRequestResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = CancelDeliveryRequestResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<BaseResponse> getCancelDeliveryRequestResponseCallback( final User user, final TaskHandler<Response<BaseResponse>>
            callback) {
        LogsUtil.d(LOG_TAG, "getCancelDeliveryRequestResponseCallback");
        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                if (response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(response);

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // Builds the message directly instead of through getErrorString, so the error
                    // body is never read. Example: 404 with message "Not Found" gives "statusCode:
                    // 404 message: Not Found".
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
