/*
 * Builds the callback for clearing the current delivery. A successful status is reported as
 * onSuccess(null), with no Delivery. Any other status goes through the response-code handling and
 * getErrorString into onFailure.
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

public class ClearCurrentDeliveryResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = GetDeliveryWaypointsResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<BaseResponse> getCallback(final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");

        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");

                if (response!= null && response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    // Callers receive null here and must not expect a Delivery on success.
                    callback.onSuccess(null);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // With a null BaseResponse, the message comes from the status code and the
                    // error body alone.
                    final String errorMsg = getErrorString(response,null);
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
