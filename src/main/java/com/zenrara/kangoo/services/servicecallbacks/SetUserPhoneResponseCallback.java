/*
 * Wraps the result of a request that sets the user's phone number into a TaskHandler<Boolean>. A
 * successful response reports true. A failed one runs the base class's response-code handler,
 * builds a message from the response and its possibly null body, and wraps that message in an
 * Exception. It then reuses onFailure, so HTTP errors and network errors reach the handler the
 * same way.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.SetUserPhoneResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SetUserPhoneResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = ResetPasswordResponseCallback.class.getSimpleName();
	@NonNull
	public Callback<SetUserPhoneResponse> getUserPhoneCallback(final TaskHandler<Boolean> callback) {
		LogsUtil.d(LOG_TAG, "getUserPhoneCallback()");

		return new Callback<SetUserPhoneResponse>() {
			@Override
			public void onResponse(Response<SetUserPhoneResponse> response, Retrofit retrofit) {
				LogsUtil.d(LOG_TAG, "SetUserPhoneResponse: onResponse()");

				final SetUserPhoneResponse body = response.body();
				if (response.isSuccess()) {
					LogsUtil.d(LOG_TAG, "SetUserPhoneResponse: Success");
					callback.onSuccess(true);
				} else {
					LogsUtil.d(LOG_TAG, "SetUserPhoneResponse: Failed");
					onHandleResponseCodeFailure(response.code());

					String responseFailed = getErrorString(response, body);
					// Wrapping the message in an Exception lets a non-2xx response take the same
					// route as a network error.
					onFailure(new Exception(responseFailed));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "SetUserPhoneResponse Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// A null handler silences failures apart from the error log.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
