/*
 * Builds the Retrofit callback for a card ID request tied to a payment type. On an HTTP success
 * the captured PaymentType is handed back unchanged, and the body is not read on that path. On an
 * HTTP error the status code goes to the base class and the body feeds the error text. The
 * anonymous onFailure then logs and forwards an Exception to the TaskHandler, the same route a
 * transport failure takes.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetCardIDResponse;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetCardIDResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = GetCardIDResponseCallback.class.getSimpleName();
    @NonNull
    public Callback<GetCardIDResponse> getCardIDResponseCallback(final PaymentType paymentType, final TaskHandler<PaymentType> callback) {
        LogsUtil.d(LOG_TAG, "getApplyToBeACourierResponseCallback()");
        return new Callback<GetCardIDResponse>() {

            @Override
            public void onResponse(Response<GetCardIDResponse> response, Retrofit retrofitInstance) {
                LogsUtil.d(LOG_TAG, "onResponse()");
                GetCardIDResponse subResponse = response.body();
                // Only the HTTP status decides success, so an empty body still counts as success.
                if (response.isSuccess()) {
                    LogsUtil.d(LOG_TAG, "Success");
                    callback.onSuccess(paymentType);
                } else {
                    LogsUtil.d(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String responseFailed = getErrorString(response, subResponse);
                    onFailure(new Exception(responseFailed));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Error: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }
}
