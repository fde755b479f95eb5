/*
 * Turns a profile update request into a TaskHandler<User>. Success returns the User given by the
 * caller, and the response body is not read. A failure runs the base class's response-code handler
 * and builds the error text only from the status code and HTTP reason phrase, then falls through
 * to onFailure like a network error.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.UpdateProfileResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateProfileResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = UpdateProfileResponseCallback.class.getSimpleName();

	@NonNull
	public Callback<UpdateProfileResponse> getUpdateProfileResponseCallback(final User user, final TaskHandler<User> callback) {
		LogsUtil.d(LOG_TAG, "getUpdateProfileResponseCallback");

		return new Callback<UpdateProfileResponse>() {
			@Override
			public void onResponse(Response<UpdateProfileResponse> response, Retrofit retrofit) {
				LogsUtil.i(LOG_TAG, "getUpdateProfileResponseCallback(): onResponse()");

				if (response.isSuccess()) {
					LogsUtil.i(LOG_TAG, "getUpdateProfileResponseCallback(): Success");
					// The handler receives the caller's object, so any profile changes must
					// already be set on it before the request.
					callback.onSuccess(user);
				} else {
					LogsUtil.i(LOG_TAG, "getUpdateProfileResponseCallback(): Failed");
					onHandleResponseCodeFailure(response.code());

					// For a 404 with reason "Not Found" this gives "statusCode: 404 message: Not
					// Found"; a null reason becomes "none".
					final String errorMsg = "statusCode: " + response.code() + " " + "message: " + (response.message() == null ? "none" : response.message());
					onFailure(new Exception(errorMsg));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "Get My Profile Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// Without a handler the error ends at the log line.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
