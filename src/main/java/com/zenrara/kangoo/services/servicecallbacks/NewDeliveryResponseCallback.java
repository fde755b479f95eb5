/*
 * Turns the reply to a new-delivery request into a Delivery and passes it to a TaskHandler. On a
 * 2xx status with a body, the Delivery is built from the remote id, channel and release code in
 * the response. Failures run the inherited response-code hook and then build a message locally,
 * with status 412 mapped to a fixed no-couriers text. The resulting Exception and any transport
 * error both reach the handler through onFailure after logging.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.NewDeliveryResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryStatus;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewDeliveryResponseCallback extends BaseResponseCallback {


    private static final String LOG_TAG = NewDeliveryResponseCallback.class.getSimpleName();

    //===========================================================
    // Public Methods
    //===========================================================

    @NonNull
    public Callback<NewDeliveryResponse> getNewDeliveryResponseCallback(final User user, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getNewDeliveryResponseCallback");
        return new Callback<NewDeliveryResponse>() {

            @Override
            public void onResponse(Response<NewDeliveryResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");

                NewDeliveryResponse body = response.body();

                if(response.isSuccess() && body != null && body instanceof NewDeliveryResponse) {
                    LogsUtil.i(LOG_TAG, "Success");

                    // Only these three response fields are copied; every Delivery built here
                    // starts as DeliveryStatus.CREATED whatever else the body holds.
                    Delivery delivery = new Delivery(body.mRemoteId, body.mChannel, body.mReleaseCode, DeliveryStatus.CREATED);
                    callback.onSuccess(delivery);

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());

                    String errorMsg;
                    // A 412 gets a fixed user-facing text instead of the generic form; any other
                    // code, for example 500 with message "Internal Server Error", yields
                    // "statusCode: 500 message: Internal Server Error", and a missing message
                    // shows as "none".
                    if(response.code() == 412) {
                        errorMsg = "No couriers available at this moment";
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
