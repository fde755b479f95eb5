/*
 * Handles the reply to a login request by copying the returned user id and token data onto the
 * User the caller supplied, then handing that same User to the TaskHandler. getLoginCallback
 * captures both the User and the handler, and onResponse changes the User only on success. A
 * failing status goes through the inherited response-code hook and getErrorString before reaching
 * the handler via onFailure. Transport errors arrive directly in onFailure, which logs a
 * login-failed label and forwards the Throwable unchanged.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.LoginResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = LoginResponseCallback.class.getSimpleName();

    //===========================================================
    // Public Methods
    //===========================================================

    @NonNull
    public Callback<LoginResponse> getLoginCallback(final User user, final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "getLoginCallback()");
        return new Callback<LoginResponse>() {
            @Override
            public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {

                LogsUtil.d(LOG_TAG, "getLoginCallback(): onResponse()");

                LoginResponse loginResponse = response.body();

                if (response.isSuccess() && loginResponse != null) {
                    LogsUtil.d(LOG_TAG, "getLoginCallback(): Success");
                    // The access token and the refresh token are each copied along with their
                    // lifetime and expiry date, so the User holds a full session after this block;
                    // nothing is written when the request fails, leaving earlier values in place.
                    user.setUserId(loginResponse.mUserId);
                    user.setToken(loginResponse.mToken);
                    user.setTokenExpiresIn(loginResponse.mTokenExpiresIn);
                    user.setTokenExpiresDate(loginResponse.mTokenExpiresDate);
                    user.setRefreshToken(loginResponse.mRefreshToken);
                    user.setRefreshTokenExpiresIn(loginResponse.mRefreshTokenExpiresIn);
                    user.setRefreshTokenExpiresDate(loginResponse.mRefreshTokenExpiresDate);

                    // The handler receives the caller's own User instance, so anyone else holding
                    // that reference sees the new token fields too.
                    callback.onSuccess(user);

                } else {
                    LogsUtil.d(LOG_TAG, "Login(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    // The parsed body, which may be null here, is passed along so the error text
                    // can draw on it.
                    String responseFailed = getErrorString(response, loginResponse);
                    this.onFailure(new Exception(responseFailed));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Login Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

        };
    }
}
