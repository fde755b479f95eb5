/*
 * Builds the Retrofit callback for a password reset request and turns its outcome into a
 * TaskHandler<Boolean>. A successful response reports true. Any other status is passed to the base
 * class's response-code handler, turned into a message by getErrorString, and sent into the same
 * onFailure that network errors reach. The caller therefore gets exactly one result per request.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.ResetPasswordResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ResetPasswordResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = ResetPasswordResponseCallback.class.getSimpleName();

	@NonNull
	public Callback<ResetPasswordResponse> getResetPasswordCallback(final TaskHandler<Boolean> callback) {
		LogsUtil.d(LOG_TAG, "getResetPasswordCallback()");

		return new Callback<ResetPasswordResponse>() {
			@Override
			public void onResponse(Response<ResetPasswordResponse> response, Retrofit retrofit) {
				LogsUtil.d(LOG_TAG, "reset password(): onResponse()");

				final ResetPasswordResponse body = response.body();
				if (response.isSuccess()) {
					LogsUtil.d(LOG_TAG, "getResetPassword(): Success");
					callback.onSuccess(true);
				} else {
					LogsUtil.d(LOG_TAG, "reset password(): Failed");
					onHandleResponseCodeFailure(response.code());

					String responseFailed = getErrorString(response, body);
					// Routing through this callback's own onFailure gives HTTP errors and network
					// errors the same logging and forwarding.
					onFailure(new Exception(responseFailed));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "password reset Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// With a null handler, failures are only logged.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
