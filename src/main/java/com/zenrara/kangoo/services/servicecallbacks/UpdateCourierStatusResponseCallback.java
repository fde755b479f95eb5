/*
 * Provides two Retrofit callbacks for courier requests, one for the status change and one for the
 * location report. Both resolve a TaskHandler<User> with the User passed in, not with anything
 * read from the response. On a non-2xx status, both run the base class's response-code handler and
 * end in their own onFailure, which logs and forwards the Throwable. They differ only in how the
 * error text is built: the status callback uses getErrorString, while the location callback builds
 * the text itself so that 422 gets a localized message.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.api.models.UpdateCourierStatusResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateCourierStatusResponseCallback extends BaseResponseCallback {

	private static final String LOG_TAG = UpdateCourierStatusResponseCallback.class.getSimpleName();

	@NonNull
	public Callback<UpdateCourierStatusResponse> getUpdateCourierStatusResponseCallback(final User user,
	                                                                                    final boolean online,
	                                                                                    final TaskHandler<User> callback) {
		LogsUtil.d(LOG_TAG, "getUpdateProfileResponseCallback");

		return new Callback<UpdateCourierStatusResponse>() {
			@Override
			public void onResponse(Response<UpdateCourierStatusResponse> response, Retrofit retrofit) {
				LogsUtil.i(LOG_TAG, "onResponse()");

				// The response body is ignored on success; the handler gets back the same User it
				// was built with.
				if (response.isSuccess()) {
					LogsUtil.i(LOG_TAG, "Success");
					callback.onSuccess(user);
				} else {
					LogsUtil.i(LOG_TAG, "Failed");
					onHandleResponseCodeFailure(response.code());

					// The body is read only on failure, and it can be null there, so
					// getErrorString must accept a null body.
					BaseResponse body = response.body();
					String responseFailed = getErrorString(response, body);
					onFailure(new Exception(responseFailed));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "Get My Profile Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}

	/**
	 * Both callbacks share one response type, so the same failure handling applies to either
	 * request.
	 */
	@NonNull
	public Callback<UpdateCourierStatusResponse> getUpdateCourierLocationResponseCallback(final User user,
	                                                                                      final TaskHandler<User> callback) {
		LogsUtil.d(LOG_TAG, "getUpdateCourierLocationResponseCallback");

		return new Callback<UpdateCourierStatusResponse>() {
			@Override
			public void onResponse(Response<UpdateCourierStatusResponse> response, Retrofit retrofit) {
				LogsUtil.i(LOG_TAG, "onResponse()");

				// Success returns the caller's User unchanged; no location data from the server is
				// copied into it.
				if (response.isSuccess()) {
					LogsUtil.i(LOG_TAG, "Success");
					callback.onSuccess(user);
				} else {
					final UpdateCourierStatusResponse body = response.body();
					LogsUtil.i(LOG_TAG, "Failed");
					onHandleResponseCodeFailure(response.code());
					final String errorMsg;
					// 422: the service is not available at the reported location
					if (response.code() == 422) {
						// The text comes from app resources, so it follows the device locale, e.g.
						// "statusCode: 422 message: " followed by the translated string.
						errorMsg = "statusCode: " + response.code() + " " + "message: " + KangooApplication.getApp().getResources().getString(R.string.kangoo_is_not_available_in_your_location);
					} else {
						// The fallback order is body message, then the HTTP reason phrase, then
						// "none". A 500 with no body and reason "Internal Server Error" gives
						// "statusCode: 500 message: Internal Server Error".
						errorMsg = "statusCode: " + response.code() + " " + "message: " + ((body != null && !StringUtils.isStringEmpty(body.message)) ? body.message : (response.message() == null ? "none" : response.message()));
					}
					onFailure(new Exception(errorMsg));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				final String message = "Get My Profile Failed: " + Utils.getErrorLabel(t);
				LogsUtil.e(LOG_TAG, message);
				// Both the hand-built error and network errors arrive here; with no handler they
				// are only logged.
				if (callback != null) {
					callback.onFailure(t);
				}
			}
		};
	}
}
