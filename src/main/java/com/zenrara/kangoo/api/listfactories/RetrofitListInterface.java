/*
 * Declares the GET endpoints for list and collection data, each taking the full Authorization
 * header value as its first argument. Retrofit turns each method into a Call whose body is
 * converted by the factory given to the builder.
 */
package com.zenrara.kangoo.api.listfactories;

import com.zenrara.kangoo.api.models.GetCardsListResponse;
import com.zenrara.kangoo.api.models.GetDeliveriesHistoryListResponse;
import com.zenrara.kangoo.api.models.GetDeliveryWaypointsResponse;
import com.zenrara.kangoo.api.models.GetMyReferralsListResponse;
import com.zenrara.kangoo.api.models.GetProductsListResponse;
import com.zenrara.kangoo.api.models.MyApplicationsResponse;

import java.util.Map;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface RetrofitListInterface {

    /**
     * Read once when the interface is initialized; the system property kangoo.api.url overrides
     * the built-in default. The paths below have no leading slash, so they resolve relative to
     * this base.
     */
    String sKangooBaseURL = System.getProperty("kangoo.api.url", "https://api.delivery-service.example/");

    @GET("api/users/me/applications")
    Call<MyApplicationsResponse> myApplications(@Header("Authorization") String token);

    @GET("api/users/me/cards")
    Call<GetCardsListResponse> getCardsList(@Header("Authorization") String token);

    @GET("api/products")
    Call<GetProductsListResponse> getProductsList(@Header("Authorization") String token,
                                                  @Query("latitude") float latitude,
                                                  @Query("longitude") float longitude);

    @GET("api/deliveries/history")
    Call<GetDeliveriesHistoryListResponse> getDeliveriesHistoryList(@Header("Authorization") String token,
                                                                     @QueryMap Map<String, String> data);

    @GET("api/users/me/referrals")
    Call<GetMyReferralsListResponse> getMyReferralsList(@Header("Authorization") String token);

    @GET("api/deliveries/{id}/waypoints")
    Call<GetDeliveryWaypointsResponse> getDeliveryWaypoints(@Header("Authorization") String authToken,
                                                            @Path("id") String deliveryId);
}
