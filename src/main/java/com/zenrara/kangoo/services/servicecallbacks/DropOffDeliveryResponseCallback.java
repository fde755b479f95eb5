/*
 * Builds the Retrofit callback that reports the result of a drop-off request for one delivery.
 * getCallback captures the delivery and a TaskHandler. On an HTTP success the captured delivery
 * itself goes to onSuccess, and the response body is not read. On an HTTP error the inherited
 * onHandleResponseCodeFailure and getErrorString run first. Then the anonymous onFailure is called
 * directly, so HTTP errors and transport failures end in the same handler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.DropOffDeliveryResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DropOffDeliveryResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = DropOffDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<DropOffDeliveryResponse> getCallback(final Delivery droppedOffDelivery,
                                                          final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<DropOffDeliveryResponse>() {

            @Override
            public void onResponse(Response<DropOffDeliveryResponse> response,
                                   Retrofit retrofitInstance) {

                LogsUtil.i(LOG_TAG, "onResponse()");
                DropOffDeliveryResponse body = response.body();

                // Only the HTTP status decides success, so a success status with an empty body
                // still succeeds.
                if (response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(droppedOffDelivery);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    // The status code reaches the base class before the error text is built, and
                    // the body is passed along to getErrorString even when it is null.
                    onHandleResponseCodeFailure(response.code());
                    String errorMsg = getErrorString(response, body);
                    onFailure(new Exception(errorMsg));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                // When callback is null the failure is only logged.
                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }
}
