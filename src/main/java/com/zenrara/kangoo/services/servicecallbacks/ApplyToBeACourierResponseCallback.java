/*
 * Builds the callback for an apply-to-be-a-courier request. Success hands on the current user from
 * ApplicationSession rather than anything from the response body. Failure goes through the shared
 * response-code handling and getErrorString before reaching the TaskHandler's onFailure.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.ApplyToBeACourierResponse;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ApplyToBeACourierResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = ApplyToBeACourierResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<ApplyToBeACourierResponse> getApplyToBeACourierResponseCallback( final DeliveryVehicleType vehicleType, final
                                                                        TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "getApplyToBeACourierResponseCallback()");

        return new Callback<ApplyToBeACourierResponse>() {
            @Override
            public void onResponse(Response<ApplyToBeACourierResponse> response, Retrofit retrofit) {
                LogsUtil.d(LOG_TAG, "onResponse()");
                ApplyToBeACourierResponse subResponse = response.body();
                // Only the status is checked, unlike the card callback, so a successful status
                // with an empty body still counts as success.
                if (response.isSuccess()) {
                    LogsUtil.d(LOG_TAG, "Success");
                    // The user is read from the session as it stands when the response arrives;
                    // nothing from the response body is applied to it here.
                    User user = ApplicationSession.currentSession().getCurrentUser();
                    callback.onSuccess(user);
                } else {
                    LogsUtil.d(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    // For an error status subResponse may be null, and getErrorString then skips
                    // the BaseResponse message.
                    final String responseFailed = getErrorString(response, subResponse);
                    onFailure(new Exception(responseFailed));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                final String error = "Error: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                if (callback != null) {
                    callback.onFailure(t);
                }
            }
        };
    }


}
