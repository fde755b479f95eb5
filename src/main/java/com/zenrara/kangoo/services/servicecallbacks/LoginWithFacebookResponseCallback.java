/*
 * Handles the reply to a Facebook login by writing the returned user id, access token and refresh
 * token data into the caller's User and passing that same User to the TaskHandler. The returned
 * Callback follows the plain login flow. On a failed status, though, it builds its own error
 * message from the HTTP code and message instead of calling getErrorString. Both that Exception
 * and any transport Throwable reach the handler through onFailure, which first logs a login-failed
 * label.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.LoginWithFacebookResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginWithFacebookResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = LoginWithFacebookResponseCallback.class.getSimpleName();

    //===========================================================
    // Public Methods
    //===========================================================

    @NonNull
    public Callback<LoginWithFacebookResponse> getLoginWithFacebookResponseCallback(final User user, final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "LoginWithFacebookResponse()");
        return new Callback<LoginWithFacebookResponse>() {
            @Override
            public void onResponse(Response<LoginWithFacebookResponse> response, Retrofit retrofit) {

                LogsUtil.d(LOG_TAG, "getLoginCallback(): onResponse()");

                LoginWithFacebookResponse loginResponse = response.body();

                if (response.isSuccess() && loginResponse != null) {
                    LogsUtil.d(LOG_TAG, "getLoginCallback(): Success");
                    // Fields are set only inside the success branch, so on failure the User keeps
                    // whatever id and token values it had before.
                    user.setUserId(loginResponse.mUserId);
                    user.setToken(loginResponse.mToken);
                    user.setTokenExpiresIn(loginResponse.mTokenExpiresIn);
                    user.setTokenExpiresDate(loginResponse.mTokenExpiresDate);
                    user.setRefreshToken(loginResponse.mRefreshToken);
                    user.setRefreshTokenExpiresIn(loginResponse.mRefreshTokenExpiresIn);
                    user.setRefreshTokenExpiresDate(loginResponse.mRefreshTokenExpiresDate);

                    callback.onSuccess(user);

                } else {
                    LogsUtil.d(LOG_TAG, "Login(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    // For a 401 reply with no status message this produces "statusCode: 401
                    // message: none"; a 500 with message "Server Error" gives "statusCode: 500
                    // message: Server Error".
                    String responseFailed = "statusCode: " + response.code() + " message: " + ((response.message() == null) ? "none" : response.message());
                    this.onFailure(new Exception(responseFailed));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Login Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                // The null check lets a failure be logged without throwing even when no handler
                // was supplied.
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

        };
    }
}
