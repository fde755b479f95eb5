/*
 * Exposes static calls to the list endpoints through one Retrofit proxy built at class load,
 * sending a bearer Authorization header with each request. createApi wires an OkHttp client with
 * one-minute timeouts, plus logging and Stetho interceptors in debug builds, to a Retrofit builder
 * that uses ConverterListFactory for response bodies. Each public method reads the session token
 * when it is called, so a token change reaches the next request without a rebuild. refreshApi
 * swaps in a fresh client and proxy, picking up the debug setting as it is at that moment.
 */
package com.zenrara.kangoo.api.listfactories;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenrara.kangoo.api.listfactories.factories.ConverterListFactory;
import com.zenrara.kangoo.api.models.GetCardsListResponse;
import com.zenrara.kangoo.api.models.GetDeliveriesHistoryListResponse;
import com.zenrara.kangoo.api.models.GetDeliveryWaypointsResponse;
import com.zenrara.kangoo.api.models.GetMyReferralsListResponse;
import com.zenrara.kangoo.api.models.GetProductsListRequest;
import com.zenrara.kangoo.api.models.GetProductsListResponse;
import com.zenrara.kangoo.api.models.MyApplicationsResponse;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.utils.Configuration;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Retrofit;

public class KangooListAPI {

	private static final String LOG_TAG = KangooListAPI.class.getSimpleName();

	/**
	 * Set in the static block before any public method can run, and replaced only by refreshApi.
	 */
	private static RetrofitListInterface instance;
	private static Gson mGson;

	static {
        instance = createApi();
        mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
    }

    public static Call<MyApplicationsResponse> myApplications() {
        return instance.myApplications(getOAuthBearerToken());
    }
    public static Call<GetCardsListResponse> getCardsList() {
        return instance.getCardsList(getOAuthBearerToken());
    }
    public static Call<GetProductsListResponse> getProductsList(GetProductsListRequest request) {
        // Sends the request's coordinates as latitude and longitude query parameters, so request
        // must be non-null.
        return instance.getProductsList(getOAuthBearerToken(), request.mLatitude, request.mLongitude);
    }
    public static Call<GetDeliveriesHistoryListResponse> getDeliveriesHistoryList(Map<String, String> data) {
        // Each map entry becomes one query parameter.
        return instance.getDeliveriesHistoryList(getOAuthBearerToken(), data);
    }
    public static Call<GetMyReferralsListResponse> getMyReferralsList() {
        return instance.getMyReferralsList(getOAuthBearerToken());
    }

    private static RetrofitListInterface createApi() {
        OkHttpClient okHttpClient = getOkHttpClient();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(RetrofitListInterface.sKangooBaseURL)
                .addConverterFactory(ConverterListFactory.create())
                .client(okHttpClient);

        Retrofit retrofit = builder.build();

        return retrofit.create(RetrofitListInterface.class);
    }

    public static void refreshApi() {
        instance = createApi();
    }

    @NonNull
	private static OkHttpClient getOkHttpClient() {
		OkHttpClient okHttpClient = new OkHttpClient();
		if (Configuration.isDebug()) {
			// The log interceptor is an application interceptor and sees each call once; Stetho
			// sits at the network level and sees every network request, redirects included.
			okHttpClient.interceptors().add(getLogInterceptor());
			okHttpClient.networkInterceptors().add(getStethoInterceptor());
		}
		// The same one-minute limit applies to reading, writing and connecting.
		okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
		okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
		okHttpClient.setConnectTimeout(1, TimeUnit.MINUTES);
		return okHttpClient;
	}

	private final static Interceptor getStethoInterceptor() {
		return new StethoInterceptor();
	}

	private final static Interceptor getLogInterceptor() {
		return new Interceptor() {
			@Override
			public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
				Request request = chain.request();

				long t1 = System.nanoTime();
				// The bearer token is left out of the logged headers
				Log.d("OkHttp", String.format("Sending request %s on %n%s",
						request.url(), request.headers().newBuilder().removeAll("Authorization").build()));

				com.squareup.okhttp.Response response = chain.proceed(request);

				// Elapsed nanoseconds are divided by 1e6 to give milliseconds, so 2,500,000 ns
				// logs as 2.5ms.
				long t2 = System.nanoTime();
				Log.d("OkHttp", String.format("Received response for %s in %.1fms%n%s",
						response.request().url(), (t2 - t1) / 1e6d, response.headers()));

				return response;
			}
		};
	}

    public static Call<GetDeliveryWaypointsResponse> getDeliveryWaypoints(String deliveryId) {
        return instance.getDeliveryWaypoints(getOAuthBearerToken(), deliveryId);
    }

    private static String getOAuthBearerToken() {
        // The token is fetched from the current session on every call rather than cached.
        return getOAuthBearerToken(ApplicationSession.currentSession().getUserToken());
    }

    private static String getOAuthBearerToken(String accessCode) {
        // For example, a token abc becomes the header value Bearer abc.
        return "Bearer " + accessCode;
    }
}
