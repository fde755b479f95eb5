/*
 * Builds the Retrofit callback that turns the server's signature response into the parameter map
 * for a signed Cloudinary upload. On an HTTP success, getCloudinaryParams copies four fields of
 * the body into a read-only map keyed api_key, signature, timestamp and public_id. That map goes
 * to the TaskHandler. On an HTTP error the base class handles the status code and builds the
 * message, and onFailure logs and forwards it.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetCloudinarySignatureResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetCloudinarySignatureResponseCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetCloudinarySignatureResponseCallback.class.getSimpleName();
    @NonNull
    public Callback<GetCloudinarySignatureResponse> getGetCloudinarySignatureResponseCallback(final String public_id, final TaskHandler<Map<String, String>> callback) {
        LogsUtil.d(LOG_TAG, "getGetCloudinarySignatureResponseCallback()");
        return new Callback<GetCloudinarySignatureResponse>() {

            @Override
            public void onResponse(Response<GetCloudinarySignatureResponse> response, Retrofit retrofitInstance) {
                LogsUtil.d(LOG_TAG, "onResponse()");
                GetCloudinarySignatureResponse subResponse = response.body();
                if (response.isSuccess()) {
                    LogsUtil.d(LOG_TAG, "Success");
                    callback.onSuccess(getCloudinaryParams(subResponse));
                } else {
                    LogsUtil.d(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String responseFailed = getErrorString(response, subResponse);
                    onFailure(new Exception(responseFailed));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Error: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }

    /**
     * An anonymous HashMap subclass is filled by an instance initializer and wrapped in
     * Collections.unmodifiableMap, so a put on the returned map throws
     * UnsupportedOperationException. Values are copied as they are, so a null field in the
     * response becomes a null value under its key. The fields are read directly, so subResponse
     * must not be null.
     */
    private Map<String, String> getCloudinaryParams(final GetCloudinarySignatureResponse subResponse){
        return Collections.unmodifiableMap(new HashMap<String, String>() {
            {
                put("api_key", subResponse.mApiKey);
                put("signature", subResponse.mSignature);
                put("timestamp", subResponse.mTimestamp);
                put("public_id", subResponse.mPublicId);
            }
        });
    }

}
