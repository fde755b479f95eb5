/*
 * Builds the Retrofit callback for a card list request and hands back the body as a list of
 * generic string-keyed maps, not typed objects. The body is cast to a raw List and treated as
 * LinkedTreeMap entries, which is the shape Gson gives JSON objects it has no specific type for.
 * Success needs both an HTTP success status and a non-null body. Any other outcome goes through
 * the base class's code handling and error message into onFailure, which logs the error and
 * forwards the Throwable to the TaskHandler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.api.models.GetCardsListResponse;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetAllCardsResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = GetAllCardsResponseCallback.class.getSimpleName();
    @NonNull
    public Callback<GetCardsListResponse> getAllCardsResponseCallback(final TaskHandler<List<LinkedTreeMap<String, Object>>> callback) {
        LogsUtil.d(LOG_TAG, "getAllCardsResponseCallback()");
        return new Callback<GetCardsListResponse>() {

            @Override
            public void onResponse(Response<GetCardsListResponse> response, Retrofit retrofitInstance) {
                LogsUtil.d(LOG_TAG, "getAllCardsResponseCallback(): onResponse()");
                // This stays null when the response or its body is missing, which sends the call
                // down the failure branch. The raw cast is unchecked, so the element types are
                // only tested when a caller reads them.
                List<LinkedTreeMap<String, Object>> cardResponseDataList = null;
                if(response != null && response.body() != null)
                    cardResponseDataList = (List) response.body();

                if (response.isSuccess() && cardResponseDataList != null) {
                    LogsUtil.d(LOG_TAG, "cardResponseDataList(): Success");
                    callback.onSuccess(cardResponseDataList);
                } else {
                    LogsUtil.d(LOG_TAG, "cardResponseDataList(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    String responseFailed = getErrorString(response,null);
                    onFailure(new Exception(responseFailed));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "MyApplicationsResponseCallback: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }

}
