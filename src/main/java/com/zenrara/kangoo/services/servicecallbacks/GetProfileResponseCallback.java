/*
 * Builds the Retrofit Callback for a profile request, turning a successful GetProfileResponse body
 * into a User and delivering it to a TaskHandler. A non-success status or empty body first runs
 * the inherited response-code hook. It is then turned into an Exception from getErrorString and
 * passed to the callback's own onFailure, which logs the error label and forwards to the handler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetProfileResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetProfileResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetProfileResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<GetProfileResponse> getCallback(final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "getCallback()");
        return new Callback<GetProfileResponse>() {

            @Override
            public void onResponse(Response<GetProfileResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                GetProfileResponse body = response.body();
                // A 2xx status with no body still takes the failure branch, so the handler never
                // receives a User built from null.
                if (response.isSuccess() && body != null && body instanceof GetProfileResponse) {
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(new User(body));

                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String errorMsg = getErrorString(response, null);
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
