/*
 * Builds the callback for an add-credit-card request. On success it copies every card field from
 * the response onto the caller's PaymentType and returns that same object, so the caller's
 * instance is updated in place. On failure it logs, applies the shared response-code handling, and
 * passes the TaskHandler an Exception built from the status code and the error body.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.zenrara.kangoo.api.models.AddCreditCardResponse;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddCreditCardResponseCallback extends BaseResponseCallback {
    private static final String LOG_TAG = AddCreditCardResponseCallback.class.getSimpleName();

    @NonNull
    public Callback<AddCreditCardResponse> getAddCreditCardResponseCallback( final PaymentType paymentType, final
        TaskHandler<PaymentType> callback) {
        LogsUtil.d(LOG_TAG, "getApplyToBeACourierResponseCallback()");

        return new Callback<AddCreditCardResponse>() {
            @Override
            public void onResponse(Response<AddCreditCardResponse> response, Retrofit retrofit) {
                LogsUtil.d(LOG_TAG, "onResponse()");
                AddCreditCardResponse subResponse = response.body();
                // The body's card fields are merged, so a success status with no body is a failure.
                if (response.isSuccess() && subResponse != null) {
                    LogsUtil.d(LOG_TAG, "Success");
                    mergePaymentInfo(paymentType, subResponse);
                    callback.onSuccess(paymentType);
                } else {
                    LogsUtil.d(LOG_TAG, "Failed");
                   onHandleResponseCodeFailure(response.code());
                    // Passing null as the BaseResponse means the message comes only from the
                    // status code and either the error body or the HTTP status message.
                    final String responseFailed = getErrorString(response, null);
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

    /**
     * Overwrites each listed field with the response's value, nulls included, so whatever the
     * caller set before the request is replaced. A field added to both classes must also be added
     * here, or it will keep its old value after a merge.
     */
    public static void mergePaymentInfo(PaymentType paymentType, AddCreditCardResponse subResponse) {
        // Each assignment writes a distinct field, so their order does not matter.
        paymentType.mRemoteId = subResponse.mRemoteId;
        paymentType.mObject = subResponse.mObject;
        paymentType.mAddressCity = subResponse.mAddressCity;
        paymentType.mAddressCountry = subResponse.mAddressCountry;
        paymentType.mAddressLine1 = subResponse.mAddressLine1;
        paymentType.mAddressLine1Check = subResponse.mAddressLine1Check;
        paymentType.mAddressLine2 = subResponse.mAddressLine2;
        paymentType.mAddressState = subResponse.mAddressState;
        paymentType.mAddressZip = subResponse.mAddressZip;
        paymentType.mAddressZipCheck = subResponse.mAddressZipCheck;
        paymentType.mBrand = subResponse.mBrand;
        paymentType.mCountry = subResponse.mCountry;
        paymentType.mCustomer = subResponse.mCustomer;
        paymentType.mCvcCheck = subResponse.mCvcCheck;
        paymentType.mDynamicLast4 = subResponse.mDynamicLast4;
        paymentType.mExpMonth = subResponse.mExpMonth;
        paymentType.mExpYear = subResponse.mExpYear;
        paymentType.mFingerprint = subResponse.mFingerprint;
        paymentType.mFunding = subResponse.mFunding;
        paymentType.mLastFour = subResponse.mLastFour;
        paymentType.mName = subResponse.mName;
        paymentType.mTokenizationMethod = subResponse.mTokenizationMethod;
        paymentType.mDefault = subResponse.mDefault;
    }
}
