/*
 * Builds the Retrofit callback for an accept-delivery request, turning a successful response body
 * into a Delivery for the caller's TaskHandler. On an unsuccessful status or an empty body, it
 * runs the shared response-code handling and builds a message with getErrorString. It then sends
 * that message through its own onFailure, so HTTP errors and network errors reach the caller by
 * the same path.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.AcceptDeliveryResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AcceptDeliveryResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = AcceptDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<AcceptDeliveryResponse> getCallback(final Delivery pendingDelivery, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");

        return new Callback<AcceptDeliveryResponse>() {
            @Override
            public void onResponse(Response<AcceptDeliveryResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                AcceptDeliveryResponse apiResponse = response.body();
                // A 2xx status with a null body counts as failure, so getDeliveryResult never
                // receives null.
                if (response.isSuccess() && apiResponse != null) {
                    Delivery acceptedDelivery = getDeliveryResult(apiResponse);
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(acceptedDelivery);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    final String errorMsg = getErrorString(response, apiResponse);
                    // Reuses the transport-failure path, so the caller gets an Exception whose
                    // message holds the status code and the error text.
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


    /**************************************************************************************************************
     * request successfully completed
     **************************************************************************************************************/
    private Delivery getDeliveryResult(AcceptDeliveryResponse apiResponse) {

        // The conversion from the API model is left entirely to Delivery.getDeliveryResult.
        return Delivery.getDeliveryResult(apiResponse);
    }

}
