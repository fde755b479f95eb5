/*
 * Builds the callback for a delete-user request, which reports to no caller. Success is only
 * logged. A failed status, or a transport error, ends in a log line built from the status code and
 * the HTTP status message. Nothing is returned to or stored for the rest of the app.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.DeleteResponse;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DeleteUserResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = LoginWithFacebookResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<DeleteResponse> getDeleteUserResponseCallback() {

        LogsUtil.d(LOG_TAG, "LoginWithFacebookResponse()");
        return new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Response<DeleteResponse> response, Retrofit retrofit) {
                LogsUtil.d(LOG_TAG, "getLoginCallback(): onResponse()");
                DeleteResponse apiResponse = response.body();
                if (response.isSuccess()) {
                    LogsUtil.d(LOG_TAG, "getLoginCallback(): Success");

                } else {
                    LogsUtil.d(LOG_TAG, "Login(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    final String responseFailed = "statusCode: " + response.code() + " message: "
                            + (response.message() == null ? "none" : response.message());
                    // Sends the status failure into onFailure, so it is logged as an error as well
                    // as at debug level.
                    onFailure(new Exception(responseFailed));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                final String error = "Login Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
            }
        };
    }

}
