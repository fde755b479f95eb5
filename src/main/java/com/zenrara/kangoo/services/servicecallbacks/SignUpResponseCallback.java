/*
 * Adapts a sign-up request into a TaskHandler<User> for the User object the caller supplies. A
 * successful response that carries a body copies the server-issued id and tokens into that User.
 * It can also start a session for that User, then hands it back. Every other outcome, a 2xx
 * without a body included, goes through the base class's status handling and getErrorString into
 * onFailure, the same exit used for network errors.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.SignUpResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignUpResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = SignUpResponseCallback.class.getSimpleName();

	/**
	 * On success, fills the given user with the ids and tokens from the response, logs that user
	 * into the current session when loginAfterSignup is set, and returns it.
	 */
	@NonNull
	public Callback<SignUpResponse> getSignupCallback(final User user, final boolean loginAfterSignup, final TaskHandler<User> callback) {
		LogsUtil.d(LOG_TAG, "getSignupCallback()");

		return new Callback<SignUpResponse>() {
			@Override
			public void onResponse(Response<SignUpResponse> response, Retrofit retrofit) {
				LogsUtil.d(LOG_TAG, "Signup(): onResponse()");

				final SignUpResponse body = response.body();
				// Requiring a body keeps the setters below from reading fields off null; an empty
				// success is reported as a failure.
				if (response.isSuccess() && body != null) {
					LogsUtil.d(LOG_TAG, "getLoginCallback(): Success");
					// The caller's own User instance is changed in place, so references held
					// elsewhere see the new tokens too.
					user.setUserId(body.mUserId);
					user.setToken(body.mToken);
					user.setTokenExpiresIn(body.mTokenExpiresIn);
					user.setTokenExpiresDate(body.mTokenExpiresDate);
					user.setRefreshToken(body.mRefreshToken);
					user.setRefreshTokenExpiresIn(body.mRefreshTokenExpiresIn);
					user.setRefreshTokenExpiresDate(body.mRefreshTokenExpiresDate);
					if (loginAfterSignup) {
						// The session login runs before onSuccess, so the handler already sees the
						// user logged in.
						ApplicationSession.currentSession().loginUser(user);
					}
					callback.onSuccess(user);
				} else {
					LogsUtil.d(LOG_TAG, "Signup(): Failed");
					onHandleResponseCodeFailure(response.code());

					String responseFailed = getErrorString(response, body);
					onFailure(new Exception(responseFailed));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "Signup Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// Failures are dropped after logging when no handler was given.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
