/*
 * Applies the reply to a my-applications request to the caller's User and hands that User to a
 * TaskHandler. The Callback keeps the body only when it deserialized as a List, treating its
 * elements as string-keyed Gson maps. On success the list goes to User.applyOnBoardIQResponse
 * before onSuccess. Otherwise the inherited response-code hook runs and an Exception built by
 * getErrorString is sent to onFailure, which logs and forwards to the handler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.api.models.MyApplicationsResponse;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyApplicationsResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = MyApplicationsResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<MyApplicationsResponse> getMyApplicationsResponseCallback(final User user, final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "MyApplicationsResponseCallback()");
        return new Callback<MyApplicationsResponse>() {
            @Override
            public void onResponse(Response<MyApplicationsResponse> response, Retrofit retrofit) {

                LogsUtil.d(LOG_TAG, "MyApplicationsResponseCallback(): onResponse()");

                List<LinkedTreeMap<String, String>> myApplicationsResponseDataList = null;
                // The instanceof check guards the raw cast below: a body that is absent or not a
                // List leaves the list null, which sends even a 2xx reply down the failure branch.
                if(response != null && response.body() instanceof List) {
                    myApplicationsResponseDataList = (List) response.body();
                }

                if (response.isSuccess() && myApplicationsResponseDataList != null) {
                    // setBoardIQ Response data to User Object
                    LogsUtil.d(LOG_TAG, "MyApplicationsResponseCallback(): Success");
                    // The User is updated before onSuccess so the handler sees the applied data on
                    // the object it receives, which is the same instance passed to
                    // getMyApplicationsResponseCallback.
                    user.applyOnBoardIQResponse(myApplicationsResponseDataList);
                    callback.onSuccess(user);

                } else {
                    LogsUtil.d(LOG_TAG, "MyApplicationsResponseCallback(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    String responseFailed = getErrorString(response, null);
                    this.onFailure(new Exception(responseFailed));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String error = "MyApplicationsResponseCallback: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);
                if (callback != null) {
                    callback.onFailure(t);
                }
            }
        };
    }
}
