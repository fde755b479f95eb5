/*
 * Builds the Retrofit callback that refreshes a User from the profile endpoint. On an HTTP success
 * with a body, User.merge combines the response into the User captured at creation, and that same
 * User object is passed to the TaskHandler. Otherwise the base class handles the status code. The
 * error text is built here from the status code and HTTP message, not by getErrorString, before
 * onFailure logs and forwards it.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetMyProfileResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetMyProfileResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = SignUpResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<GetMyProfileResponse> getMyProfileResponseCallback(final User user, final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "getMyProfileResponseCallback()()");
        return new Callback<GetMyProfileResponse>() {

            @Override
            public void onResponse(Response<GetMyProfileResponse> response, Retrofit retrofitInstance) {
                LogsUtil.i(LOG_TAG, "getMyProfileResponseCallback(): onResponse()");
                GetMyProfileResponse getMyProfileResponse = response.body();

                if (response.isSuccess() && getMyProfileResponse != null) {
                    LogsUtil.i(LOG_TAG, "getMyProfileResponseCallback(): Success");
                    User.merge(user, getMyProfileResponse);
                    callback.onSuccess(user);
                } else {
                    LogsUtil.i(LOG_TAG, "getMyProfileResponseCallback(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    // For example, a 404 with the message Not Found gives "statusCode: 404
                    // message: Not Found", and a null message is written as none.
                    String errorMsg = "statusCode: " + response.code() + " message: " + (response.message() == null ? "none" : response.message());
                    onFailure(new Exception(errorMsg));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Get My Profile Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }
}
