/*
 * Builds the callback for associating a device with a user. On a successful status it returns the
 * same User that was passed in, unchanged, to the caller. On any other status it builds an error
 * message and fails through onFailure.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.AssociateDeviceResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AssociateDeviceResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = AssociateDeviceResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<AssociateDeviceResponse> getAssociateDeviceResponseCallback( final User user, final TaskHandler<User>
                                                                                                           callback) {
        LogsUtil.d(LOG_TAG, "getAssociateDeviceResponseCallback");
        return new Callback<AssociateDeviceResponse>() {
            @Override
            public void onResponse(Response<AssociateDeviceResponse> response, Retrofit retrofit) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                AssociateDeviceResponse apiResponse = response.body();
                // Success depends only on the status; the body is used only for its message when
                // the call fails.
                if (response.isSuccess()) {
                    LogsUtil.i(LOG_TAG, "Success");
                    // Returns the user given to getAssociateDeviceResponseCallback, not data from
                    // the server.
                    callback.onSuccess(user);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    final String errorMsg = getErrorString(response, apiResponse);
                    onFailure(new Exception(errorMsg));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                final String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null) {
                    // Both network errors and HTTP error statuses from onResponse end here.
                    callback.onFailure(t);
                }

            }
        };
    }
}
