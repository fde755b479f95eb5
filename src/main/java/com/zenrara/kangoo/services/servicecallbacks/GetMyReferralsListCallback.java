/*
 * Turns a referrals-list reply into a list of Referral objects for a TaskHandler.
 * getMyReferralsListResponseCallback returns a Retrofit Callback that closes over the handler.
 * onResponse first converts each raw map in the body into a Referral. It then either reports the
 * list through onSuccess or, on a non-success status, runs the inherited response-code hook and
 * sends an Exception built by getErrorString into its own onFailure, which logs and forwards to
 * the handler.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.api.models.GetMyReferralsListResponse;
import com.zenrara.kangoo.models.data.Referral;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetMyReferralsListCallback extends BaseResponseCallback {

    private static final String LOG_TAG = GetMyReferralsListCallback.class.getSimpleName();

    @NonNull
    public Callback<GetMyReferralsListResponse> getMyReferralsListResponseCallback(final TaskHandler<List<Referral>> callback) {
        return new Callback<GetMyReferralsListResponse>() {
            @Override
            public void onResponse(Response<GetMyReferralsListResponse> response, Retrofit retrofit) {
                LogsUtil.d(LOG_TAG, "getMyReferralsListResponseCallback()");

                ArrayList<Referral> myReferralsList = new ArrayList<>();
                if (response != null && response.body() != null) {
                    // The body is treated as a raw list of Gson LinkedTreeMap entries rather than
                    // as the declared response type, so each referral arrives as a string-keyed
                    // map that the Referral constructor reads.
                    List<LinkedTreeMap<String, Object>> responseList = (List) response.body();
                    for (LinkedTreeMap<String, Object> myReferral : responseList) {
                        Referral tempReferral = null;
                        try {
                            // An entry whose conversion throws ParseException is logged and left
                            // out while the rest are kept, so a reply of five entries with one
                            // failing entry yields a list of four.
                            tempReferral = new Referral(myReferral);
                            myReferralsList.add(tempReferral);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (response.isSuccess() && myReferralsList != null) {
                    LogsUtil.d(LOG_TAG, "myReferralsList(): Success");
                    callback.onSuccess(myReferralsList);
                } else {
                    LogsUtil.d(LOG_TAG, "myReferralsList(): Failed");
                    onHandleResponseCodeFailure(response.code());
                    String responseFailed = getErrorString(response, null);
                    // Calling the callback's own onFailure sends HTTP error statuses and transport
                    // errors down one path, so the handler's onFailure receives either the network
                    // Throwable or this Exception carrying the error string.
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
