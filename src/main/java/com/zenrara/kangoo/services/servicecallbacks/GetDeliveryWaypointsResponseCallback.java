/*
 * Builds the Retrofit callback for a waypoints request on one delivery. The response body is only
 * checked to be a List, and its entries are not read. On success the Delivery passed to
 * getCallback is handed back unchanged. A body that is missing or not a List counts as a failure
 * even on a success status. It goes through the base class's code handling and error message into
 * onFailure, which logs the error and forwards it to the TaskHandler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.api.models.GetDeliveryWaypointsResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetDeliveryWaypointsResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetDeliveryWaypointsResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<GetDeliveryWaypointsResponse> getCallback(final Delivery delivery, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<GetDeliveryWaypointsResponse>() {

            @Override
            public void onResponse(Response<GetDeliveryWaypointsResponse> response, Retrofit retrofitInstance) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                // The body is cast through a raw List without checking element types, and the list
                // serves below only as a non-null flag.
                List<LinkedTreeMap<Double, Double>> body = null;
                if (response != null && response.body() instanceof List<?>) {
                    body = (List) response.body();
                }

                if (response.isSuccess() && body != null) {
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(delivery);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String errorMsg = getErrorString(response, null);
                    onFailure(new Exception(errorMsg));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }
}
