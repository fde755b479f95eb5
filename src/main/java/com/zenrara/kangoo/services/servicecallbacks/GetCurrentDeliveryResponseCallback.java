/*
 * Builds the Retrofit callback that converts a current-delivery response into a Delivery for the
 * TaskHandler. Delivery.getDeliveryResult does the conversion. If the resulting delivery has no
 * remote ID, the id given to getCallback is written into it, so the caller gets back the ID it
 * asked with when the server leaves it out. A missing body or an HTTP error goes through the base
 * class's code handling. It then reaches onFailure with a message built without the body.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetCurrentDeliveryResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetCurrentDeliveryResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetCurrentDeliveryResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<GetCurrentDeliveryResponse> getCallback(final String id, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<GetCurrentDeliveryResponse>() {

            @Override
            public void onResponse(Response<GetCurrentDeliveryResponse> response,
                                   Retrofit retrofitInstance) {

                LogsUtil.i(LOG_TAG, "onResponse()");
                GetCurrentDeliveryResponse body = response.body();

                // A null body is treated as a failure even when the status is a success.
                if (response.isSuccess() && body != null && body instanceof GetCurrentDeliveryResponse) {
                    LogsUtil.i(LOG_TAG, "Success");
                    final Delivery delivery = Delivery.getDeliveryResult(body);
                    // getDeliveryResult may return null. In that case the id is not set and null
                    // is still passed to onSuccess.
                    if (delivery != null && StringUtils.isStringEmpty(delivery.getRemoteId())) {
                        delivery.setRemoteId(id);
                    }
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
