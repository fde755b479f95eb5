/*
 * Builds the Retrofit callback that turns a delivery details response into a Delivery and attaches
 * an offer to it. On an HTTP success with a body, the private getDeliveryResult maps the response
 * fields into the Delivery constructor. setOffer then stores the offer string captured when the
 * callback was made. Any other outcome goes through the base class's status handling and error
 * text into onFailure, which logs the error and forwards the Throwable to the TaskHandler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.GetDeliveryDetailsResponse;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryStatus;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetExistingRequestCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetExistingRequestCallback.class.getSimpleName();

    @NonNull
    public Callback<GetDeliveryDetailsResponse> getExistingRequestCallback(final boolean getWaypoints, final String offer, final TaskHandler<Delivery> callback) {
        LogsUtil.d(LOG_TAG, "getExistingRequestCallback()");
        return new Callback<GetDeliveryDetailsResponse>() {

            @Override
            public void onResponse(Response<GetDeliveryDetailsResponse> response, Retrofit retrofitInstance) {
                LogsUtil.i(LOG_TAG, "onResponse()");
                GetDeliveryDetailsResponse body = response.body();

                if (response.isSuccess() && body != null) {
                    Delivery delivery = getDeliveryResult(body);
                    // The offer is set after construction because getDeliveryResult takes no offer
                    // argument. It is null if the caller passed null.
                    delivery.setOffer(offer);
                    LogsUtil.i(LOG_TAG, "Success");
                    callback.onSuccess(delivery);
                } else {
                    LogsUtil.i(LOG_TAG, "Failed");
                    onHandleResponseCodeFailure(response.code());
                    String errorMsg = getErrorString(response, body);
                    onFailure(new Exception(errorMsg));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                String error = "Request Failed: " + Utils.getErrorLabel(t);
                LogsUtil.e(LOG_TAG, error);

                if (callback != null)
                    callback.onFailure(t);
            }
        };
    }

    /**
     * Passes the response itself plus selected fields to the Delivery constructor, with null in
     * the third and tenth positions. The raw status goes through DeliveryStatus.getDeliveryStatus.
     * The destination's name and address are read through mDestination, so a response without a
     * destination throws a NullPointerException here.
     */
    private Delivery getDeliveryResult(GetDeliveryDetailsResponse deliveryDetailsResponseResult) {
        return new Delivery(deliveryDetailsResponseResult, deliveryDetailsResponseResult.mRemoteId,
                null, deliveryDetailsResponseResult.mReleaseCode,
                DeliveryStatus.getDeliveryStatus(deliveryDetailsResponseResult.mDeliveryStatus), deliveryDetailsResponseResult.mDestination.mName,
                deliveryDetailsResponseResult.mDestination.mAddress, deliveryDetailsResponseResult.mDestination,
                deliveryDetailsResponseResult.mOrigin,
                null, deliveryDetailsResponseResult.mCourier, deliveryDetailsResponseResult.mCustomer,
                deliveryDetailsResponseResult.mDeliveryType,
                deliveryDetailsResponseResult.mTotal, deliveryDetailsResponseResult.mIsCustomer, deliveryDetailsResponseResult.mDropoffPicture);
    }
}
