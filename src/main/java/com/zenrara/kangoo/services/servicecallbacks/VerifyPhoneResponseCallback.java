/*
 * Maps a phone verification request onto a TaskHandler<Boolean>. A successful response reports
 * true. Any other status goes through the base class's response-code handler and getErrorString,
 * then into onFailure. That way a rejected verification and a network error reach the caller the
 * same way.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.VerifyPhoneResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class VerifyPhoneResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = VerifyPhoneResponseCallback.class.getSimpleName();

	@NonNull
	public Callback<VerifyPhoneResponse> getVerifyPhoneCallback(final TaskHandler<Boolean> callback) {
		LogsUtil.d(LOG_TAG, "getVerifyPhoneCallback()");

		return new Callback<VerifyPhoneResponse>() {
			@Override
			public void onResponse(Response<VerifyPhoneResponse> response, Retrofit retrofit) {
				LogsUtil.d(LOG_TAG, "VerifyPhoneResponse: onResponse()");

				// Read before the status check but used only on failure, where it can be null.
				final VerifyPhoneResponse body = response.body();
				if (response.isSuccess()) {
					LogsUtil.d(LOG_TAG, "VerifyPhoneResponse: Success");
					callback.onSuccess(true);
				} else {
					LogsUtil.d(LOG_TAG, "VerifyPhoneResponse: Failed");
					onHandleResponseCodeFailure(response.code());
					// The response-code handler runs first, so its side effects happen even if
					// building the message fails.
					String responseFailed = getErrorString(response, body);
					onFailure(new Exception(responseFailed));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "VerifyPhoneResponse Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// A null handler means the failure is only logged.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
