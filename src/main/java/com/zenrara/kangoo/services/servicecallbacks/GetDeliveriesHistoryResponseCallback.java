/*
 * Builds the Retrofit callback for a delivery history request and turns each entry into a
 * Delivery. The constructor builds a dedicated Gson that skips final, transient and static fields
 * and uses CoordinateDeserializer for any List<Coordinate>. Retrofit's list holds generic objects,
 * so each one is serialized back to JSON with a plain Gson and parsed with the dedicated Gson into
 * a GetDeliveryDetailsResponse. Delivery.getDeliveryResult then maps it. On an HTTP success the
 * list goes to the TaskHandler; otherwise the call takes the base class's error path into
 * onFailure.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenrara.kangoo.api.factories.deserializers.CoordinateDeserializer;
import com.zenrara.kangoo.api.models.GetDeliveriesHistoryListResponse;
import com.zenrara.kangoo.api.models.GetDeliveryDetailsResponse;
import com.zenrara.kangoo.api.models.data.Coordinate;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetDeliveriesHistoryResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = GetDeliveriesHistoryResponseCallback.class.getSimpleName();
    /**
     * This is configured once in the constructor and shared by every callback the instance
     * creates.
     */
    private Gson mFactory;

    public GetDeliveriesHistoryResponseCallback() {
        // Passing FINAL replaces Gson's default exclusions, so final fields in the response models
        // keep their initial values and are not filled from JSON.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(
                Modifier.FINAL,
                Modifier.TRANSIENT,
                Modifier.STATIC);
        gsonBuilder.registerTypeAdapter(new TypeToken<List<Coordinate>>(){}.getType(), new CoordinateDeserializer());
        mFactory = gsonBuilder.create();
    }

    @NonNull
    public Callback<GetDeliveriesHistoryListResponse> getDeliveriesHistoryResponseCallback(final TaskHandler<List<Delivery>> callback) {
        LogsUtil.d(LOG_TAG, "getDeliveriesHistoryResponseCallback()");
        return new Callback<GetDeliveriesHistoryListResponse>() {

            @Override
            public void onResponse(Response<GetDeliveriesHistoryListResponse> response, Retrofit retrofitInstance) {
                LogsUtil.d(LOG_TAG, "getDeliveriesHistoryResponseCallback(): onResponse()");
                // The list starts empty, not null, so a body that is not a List, including a null
                // body, yields an empty list. On a success status that empty list is still
                // reported as success.
                ArrayList<Delivery> deliveryResponseDataList = new ArrayList<>();
                if(response != null) {
                    if (response.body() instanceof List<?>) {
                        for (Object deliveryObject : (List<?>) response.body()) {
                            String json = new Gson().toJson(deliveryObject);// convert back to JSON so mFactory can deserialize it
                            GetDeliveryDetailsResponse deliveryResponse = mFactory.fromJson(json, GetDeliveryDetailsResponse.class);
                            Delivery delivery = Delivery.getDeliveryResult(deliveryResponse);
                            deliveryResponseDataList.add(delivery);
                        }
                    }
                }

                if (response.isSuccess() && deliveryResponseDataList != null) {
                    LogsUtil.d(LOG_TAG, "deliveryResponseDataList(): Success");
                    callback.onSuccess(deliveryResponseDataList);
                } else {
                    LogsUtil.d(LOG_TAG, "deliveryResponseDataList(): Failed");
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
