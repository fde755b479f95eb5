/*
 * Handles the reply to a make-card-default request, passing the BaseResponse body to a TaskHandler
 * on any 2xx status. Non-success statuses go through the inherited response-code hook, and
 * getErrorString builds an error message using the body. That message reaches the handler through
 * onFailure, the same method that receives transport errors and logs them.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MakeCardDefaultResponseCallback extends BaseResponseCallback {

    public static final String LOG_TAG = MakeCardDefaultResponseCallback.class.getSimpleName();

    //===========================================================
    // Public Methods
    //===========================================================

    @NonNull
    public Callback<BaseResponse> getMakeCardDefaultResponseCallback(final TaskHandler<BaseResponse> callback) {
        LogsUtil.d(LOG_TAG, "getApplyToBeACourierResponseCallback()");

        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                LogsUtil.d(LOG_TAG, "onResponse()");

                // Only the HTTP status decides success here; the body is forwarded as is, without
                // inspection.
                if(response.isSuccess()) {
                    LogsUtil.d(LOG_TAG, "Success");
                    callback.onSuccess(response.body());

                } else {
                    LogsUtil.d(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // The body is handed to getErrorString so the error text can use whatever the
                    // server returned with the failing code.
                    String responseFailed = getErrorString(response, response.body());
                    this.onFailure(new Exception(responseFailed));

                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Error: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                if (callback != null) {
                    callback.onFailure(t);
                }
            }
        };
    }

}
