/*
 * Builds the Retrofit callback that wraps a delivery estimate response in a DeliveryEstimate for
 * the TaskHandler. Success needs an HTTP success status and a non-null body, and the
 * DeliveryEstimate constructor does the conversion. Otherwise the status code goes to the base
 * class and the body, possibly null, feeds the error message. The anonymous onFailure then logs
 * and forwards the Exception, the same path a transport failure takes.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetDeliveryEstimateResponse;
import com.zenrara.kangoo.models.data.DeliveryEstimate;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetDeliveryEstimateResponseCallback extends BaseResponseCallback {

    /**
     * Declared public, so code outside this class can read it.
     */
    public static final String LOG_TAG = GetDeliveryEstimateResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<GetDeliveryEstimateResponse> getCallback(final TaskHandler<DeliveryEstimate> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<GetDeliveryEstimateResponse>() {

            @Override
            public void onResponse(Response<GetDeliveryEstimateResponse> response,
                                   Retrofit retrofitInstance) {

                LogsUtil.i(LOG_TAG, "onResponse()");
                GetDeliveryEstimateResponse body = response.body();
                // A null body fails even on a success status, and that null is then passed to
                // getErrorString.
                if (response.isSuccess() && body != null && body instanceof GetDeliveryEstimateResponse) {
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(new DeliveryEstimate(body));
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String errorMsg = getErrorString(response, body);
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
