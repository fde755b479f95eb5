/*
 * Exposes the backend as static methods, each forwarding to a single Retrofit service proxy and
 * returning an unexecuted Call that the caller must execute or enqueue. A static initializer
 * builds the proxy once through createApi, and refreshApi replaces it. createApi configures an
 * OkHttpClient with one-minute timeouts and, when Configuration.isDebug() is true, a
 * header-logging interceptor and a Stetho network interceptor. Wrappers that take a token string
 * prefix it with "Bearer ", while the rest read the token from ApplicationSession at the moment
 * the Call is built. Login, token refresh, sign-up, Facebook login and password reset send no
 * Authorization header.
 */
package com.zenrara.kangoo.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenrara.kangoo.api.factories.ConverterFactory;
import com.zenrara.kangoo.api.models.AcceptDeliveryRequest;
import com.zenrara.kangoo.api.models.AcceptDeliveryResponse;
import com.zenrara.kangoo.api.models.AddCreditCardRequest;
import com.zenrara.kangoo.api.models.AddCreditCardResponse;
import com.zenrara.kangoo.api.models.ApplyToBeACourierRequest;
import com.zenrara.kangoo.api.models.ApplyToBeACourierResponse;
import com.zenrara.kangoo.api.models.AssociateDeviceRequest;
import com.zenrara.kangoo.api.models.AssociateDeviceResponse;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.api.models.DeleteResponse;
import com.zenrara.kangoo.api.models.DropOffDeliveryRequest;
import com.zenrara.kangoo.api.models.DropOffDeliveryResponse;
import com.zenrara.kangoo.api.models.GetCardResponse;
import com.zenrara.kangoo.api.models.GetCloudinarySignatureRequest;
import com.zenrara.kangoo.api.models.GetCloudinarySignatureResponse;
import com.zenrara.kangoo.api.models.GetCurrentDeliveryResponse;
import com.zenrara.kangoo.api.models.GetDefaultCardResponse;
import com.zenrara.kangoo.api.models.GetDeliveryDetailsResponse;
import com.zenrara.kangoo.api.models.GetDeliveryEstimateRequest;
import com.zenrara.kangoo.api.models.GetDeliveryEstimateResponse;
import com.zenrara.kangoo.api.models.GetMyProfileResponse;
import com.zenrara.kangoo.api.models.GetProfileResponse;
import com.zenrara.kangoo.api.models.LoginRefreshTokenRequest;
import com.zenrara.kangoo.api.models.LoginRefreshTokenResponse;
import com.zenrara.kangoo.api.models.LoginRequest;
import com.zenrara.kangoo.api.models.LoginResponse;
import com.zenrara.kangoo.api.models.LoginWithFacebookRequest;
import com.zenrara.kangoo.api.models.LoginWithFacebookResponse;
import com.zenrara.kangoo.api.models.MakeCardDefaultRequest;
import com.zenrara.kangoo.api.models.MyApplicationsResponse;
import com.zenrara.kangoo.api.models.NewDeliveryRequest;
import com.zenrara.kangoo.api.models.NewDeliveryResponse;
import com.zenrara.kangoo.api.models.PickUpDeliveryRequest;
import com.zenrara.kangoo.api.models.RateDeliveryRequest;
import com.zenrara.kangoo.api.models.RedeemPromotionRequest;
import com.zenrara.kangoo.api.models.RedeemPromotionResponse;
import com.zenrara.kangoo.api.models.RejectDeliveryRequest;
import com.zenrara.kangoo.api.models.ResetPasswordRequest;
import com.zenrara.kangoo.api.models.ResetPasswordResponse;
import com.zenrara.kangoo.api.models.SetUserPhoneRequest;
import com.zenrara.kangoo.api.models.SetUserPhoneResponse;
import com.zenrara.kangoo.api.models.SignUpRequest;
import com.zenrara.kangoo.api.models.SignUpResponse;
import com.zenrara.kangoo.api.models.UpdateCourierStatusRequest;
import com.zenrara.kangoo.api.models.UpdateCourierStatusResponse;
import com.zenrara.kangoo.api.models.UpdateDeliveryLocationRequest;
import com.zenrara.kangoo.api.models.UpdateProfileRequest;
import com.zenrara.kangoo.api.models.UpdateProfileResponse;
import com.zenrara.kangoo.api.models.VerifyPhoneRequest;
import com.zenrara.kangoo.api.models.VerifyPhoneResponse;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.utils.Configuration;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Every field and method is static, so all wrappers share the one proxy held in instance and no
 * object of this class is needed.
 */
public class KangooAPI {

    /**
     * Calls are created from whatever proxy is here at that moment, so a Call built before
     * refreshApi keeps the old client and its interceptors.
     */
    private static RetrofitInterface instance;
    /**
     * Gson configured to skip final, transient and static fields. createApi hands Retrofit
     * ConverterFactory.create() rather than this private instance.
     */
    private static Gson mGson;
    private static final String LOG_TAG = KangooAPI.class.getSimpleName();


    static {
        // Runs when the class is first used, so the first wrapper call also pays for building the
        // HTTP client and the Retrofit proxy.
        instance = createApi();
        mGson = new GsonBuilder()
                .excludeFieldsWithModifiers(
                        // Values to exclude fields that have that specified modifiers
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC)
                .create();
    }


    /**
     * Sends only the request body, with no bearer header, because no token exists yet at this
     * point.
     */
    public static Call<LoginResponse> login(LoginRequest request) {
        return instance.login(request);
    }

    public static Call<LoginRefreshTokenResponse> loginRefreshToken(LoginRefreshTokenRequest request) {
        return instance.refreshToken(request);
    }

    public static Call<SignUpResponse> signUp(SignUpRequest request) {
        return instance.signUp(request);
    }

    public static Call<LoginWithFacebookResponse> loginWithFacebook(LoginWithFacebookRequest request) {
        return instance.loginWithFacebook(request);
    }

    /**
     * Uses the passed token instead of the session one, so it works whether or not
     * ApplicationSession already holds a token; with "abc" the header is "Bearer abc".
     */
    public static Call<GetMyProfileResponse> getMyProfile(String token) {
        return instance.getMyProfile(getOAuthBearerToken(token));
    }

    public static Call<UpdateProfileResponse> updateProfile(String token, UpdateProfileRequest request) {
        return instance.updateProfile(getOAuthBearerToken(token), request);
    }

    /**
     * The session token is read here, when the Call is built, and baked into it; a token stored in
     * the session afterwards does not change an existing Call.
     */
    public static Call<SetUserPhoneResponse> setUserPhone(SetUserPhoneRequest setUserPhoneRequest) {
        return instance.setUserPhone(getOAuthBearerToken(), setUserPhoneRequest);
    }

    public static Call<VerifyPhoneResponse> verifyPhone(VerifyPhoneRequest verifyPhoneRequest) {
        return instance.verifyPhone(getOAuthBearerToken(), verifyPhoneRequest);
    }

    public static Call<ResetPasswordResponse> passwordReset(ResetPasswordRequest resetPasswordRequest) {
        return instance.passwordReset(resetPasswordRequest);
    }

    /**
     * userId becomes the {id} segment of the users path, the same path getProfile reads with GET.
     */
    public static Call<DeleteResponse> deleteUser(String userId) {
        return instance.deleteUser(getOAuthBearerToken(), userId);
    }

    public static Call<AddCreditCardResponse> addCreditCard(AddCreditCardRequest request) {
        return instance.addCreditCard(getOAuthBearerToken(), request);
    }

    public static Call<GetDefaultCardResponse> getDefaultCard() {
        return instance.getDefaultCard(getOAuthBearerToken());
    }

    /**
     * The server's reply is read only as a BaseResponse, with no card data in it.
     */
    public static Call<BaseResponse> makeCardDefault(MakeCardDefaultRequest request) {
        return instance.makeCardDefault(getOAuthBearerToken(), request);
    }

    public static Call<GetCardResponse> getCard(String cardId) {
        return instance.getCard(getOAuthBearerToken(), cardId);
    }

    public static Call<DeleteResponse> deleteCard(String cardId) {
        return instance.deleteCard(getOAuthBearerToken(), cardId);
    }

    public static Call<MyApplicationsResponse> myApplications() {
        return instance.myApplications(getOAuthBearerToken());
    }

    public static Call<ApplyToBeACourierResponse> applyToBeACourier(ApplyToBeACourierRequest request) {
        return instance.applyToBeACourier(getOAuthBearerToken(), request);
    }

    /**
     * This method, updateDeliveryLocation and goOnlineAndUpdateLocation all send an
     * UpdateCourierStatusRequest and all take an explicit token, but each targets a different
     * path.
     */
    public static Call<UpdateCourierStatusResponse> updateCourierStatus(
            final String token, final UpdateCourierStatusRequest request) {
        return instance.updateCourierStatus(getOAuthBearerToken(token), request);
    }

    /**
     * Hits the same PUT path as updateDelivery, but with the caller's token, an
     * UpdateCourierStatusRequest body and an UpdateCourierStatusResponse result.
     */
    public static Call<UpdateCourierStatusResponse> updateDeliveryLocation(
            final String token, final String deliveryId,
            final UpdateCourierStatusRequest request) {
        return instance.updateDeliveryLocation(getOAuthBearerToken(token), deliveryId, request);
    }

    public static Call<UpdateCourierStatusResponse> goOnlineAndUpdateLocation(
            final String token, final UpdateCourierStatusRequest request) {
        return instance.goOnlineAndUpdateLocation(getOAuthBearerToken(token), request);
    }

    public static Call<RedeemPromotionResponse> redeemPromotion(final String token, final RedeemPromotionRequest request) {
        return instance.redeemPromotion(getOAuthBearerToken(token), request);
    }

    public static Call<GetCurrentDeliveryResponse> getCurrentDelivery() {
        return instance.getCurrentDelivery(getOAuthBearerToken());
    }

    /**
     * deliveryId fills the {id} segment shared by all the per-delivery endpoints below.
     */
    public static Call<AcceptDeliveryResponse> acceptDelivery(String deliveryId, AcceptDeliveryRequest request) {
        return instance.acceptDelivery(getOAuthBearerToken(), deliveryId, request);
    }

    public static Call<BaseResponse> rejectDelivery(String deliveryId, RejectDeliveryRequest request) {
        return instance.rejectDelivery(getOAuthBearerToken(), deliveryId, request);
    }

    /**
     * The reply to a pickup is parsed as GetCurrentDeliveryResponse, the same type
     * getCurrentDelivery returns.
     */
    public static Call<GetCurrentDeliveryResponse> pickUpDelivery(String deliveryId, PickUpDeliveryRequest pickUpDeliveryRequest) {
        return instance.pickUpDelivery(getOAuthBearerToken(), deliveryId, pickUpDeliveryRequest);
    }

    public static Call<DropOffDeliveryResponse> dropOffDelivery(String deliveryId, DropOffDeliveryRequest dropOffDeliveryRequest) {
        return instance.dropOffDelivery(getOAuthBearerToken(), deliveryId, dropOffDeliveryRequest);
    }

    /**
     * Same endpoint as updateDeliveryLocation, but with the session token and an
     * UpdateDeliveryLocationRequest body.
     */
    public static Call<BaseResponse> updateDelivery(String deliveryId, UpdateDeliveryLocationRequest updateDeliveryLocationRequest) {
        return instance.updateDelivery(getOAuthBearerToken(), deliveryId, updateDeliveryLocationRequest);
    }

    public static Call<BaseResponse> rateDelivery(String deliveryId, RateDeliveryRequest rateDeliveryRequest) {
        return instance.rateDelivery(getOAuthBearerToken(), deliveryId, rateDeliveryRequest);
    }

    /**
     * Deletes one delivery by id using the given token; cancelCurrentDelivery targets the literal
     * current path instead.
     */
    public static Call<BaseResponse> cancelDelivery(String token, String deliveryId) {
        return instance.cancelDelivery(getOAuthBearerToken(token), deliveryId);
    }

    /**
     * Sends exactly the same DELETE as clearCurrentDelivery; the only difference is that this one
     * uses the passed token rather than the session token.
     */
    public static Call<BaseResponse> cancelCurrentDelivery(String token) {
        return instance.cancelCurrentDelivery(getOAuthBearerToken(token));
    }

    public static Call<GetProfileResponse> getProfile(String profileId) {
        return instance.getProfile(getOAuthBearerToken(), profileId);
    }

    /**
     * Creates a delivery request under the requests resource, which is separate from the
     * deliveries resource used by the accept, pickup and drop-off methods.
     */
    public static Call<NewDeliveryResponse> newDeliveryRequest(String token, NewDeliveryRequest newDeliveryRequest) {
        return instance.newDeliveryRequest(getOAuthBearerToken(token), newDeliveryRequest);
    }

    public static Call<GetDeliveryDetailsResponse> getExistingRequest(String requestId) {
        return instance.getExistingRequest(getOAuthBearerToken(), requestId);
    }

    /**
     * requestId is the id of a request created through newDeliveryRequest, not a delivery id.
     */
    public static Call<BaseResponse> cancelDeliveryRequest(String token, String requestId) {
        return instance.cancelDeliveryRequest(getOAuthBearerToken(token), requestId);
    }

    public static Call<GetDeliveryEstimateResponse> getDeliveryEstimateRequest(
            final String token,  final GetDeliveryEstimateRequest getDeliveryEstimateRequest) {
        return instance.getDeliveryEstimate(getOAuthBearerToken(token), getDeliveryEstimateRequest);
    }

    public static Call<AssociateDeviceResponse> associateDeviceWithAccount(
            final String token, final AssociateDeviceRequest associateDeviceRequest) {
        return instance.associateDeviceWithAccount(getOAuthBearerToken(token), associateDeviceRequest);
    }

    public static Call<BaseResponse> dissociateDeviceWithAccount(
            final String token, final String deviceToken) {
        // deviceToken is placed in the path, not the body, so it is URL-encoded by Retrofit.
        return instance.dissociateDeviceWithAccount(getOAuthBearerToken(token), deviceToken);
    }

    public static Call<BaseResponse> dissociateAllDeviceWithAccount(
            final String token) {
        // Sends DELETE to the literal devices/all path, with no device token.
        return instance.dissociateAllDeviceWithAccount(getOAuthBearerToken(token));
    }

    public static Call<GetCloudinarySignatureResponse> getCloudinarySignature(
            GetCloudinarySignatureRequest request) {

        // The session token authorises the call; the caller supplies only the request object.
        return instance.getCloudinarySignature(getOAuthBearerToken(), request);
    }

    public static Call<GetCloudinarySignatureResponse> uploadBitmapToCloudinary(
            GetCloudinarySignatureRequest profileIdRequest) {

        // Sends the same signature request as getCloudinarySignature, with the session token; only
        // the request object goes to the server.
        return instance.getCloudinarySignature(getOAuthBearerToken(), profileIdRequest);
    }

    public static Call<BaseResponse> clearCurrentDelivery () {
        // Same DELETE path as cancelCurrentDelivery, authorised with the session token instead of
        // a passed one.
        return instance.clearCurrentDelivery(getOAuthBearerToken());
    }

    /**
     * Used by the static initializer and by refreshApi. The client has to be built first because
     * Retrofit is bound to it, together with the interface's base URL constant and the project
     * converter factory.
     */
    private static RetrofitInterface createApi() {

        OkHttpClient okHttpClient = getOkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitInterface.sKangooBaseURL)
                .addConverterFactory(ConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(RetrofitInterface.class);
    }


    /**
     * Builds a new client, which checks Configuration.isDebug() again. The base URL stays the
     * value RetrofitInterface read when it was initialized, because it is an interface constant.
     */
    public static void refreshApi() {
        instance = createApi();
    }

    @NonNull
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        if (Configuration.isDebug()) {
            // Added as an application interceptor, so it runs once per call and sees the request
            // as the app built it, before OkHttp adds its own network headers.
            okHttpClient.interceptors().add(getLogInterceptor());
            // Added as a network interceptor, so Stetho sees every request that actually goes over
            // the wire, including redirects, with the headers really sent.
            okHttpClient.networkInterceptors().add(getStethoInterceptor());
        }
        // A minute each for connect, read and write, so a stalled call can take up to a minute per
        // phase before failing with a timeout.
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(1, TimeUnit.MINUTES);
        return okHttpClient;
    }

    private static Interceptor getStethoInterceptor() {
        return new StethoInterceptor();
    }

    private static Interceptor getLogInterceptor() {
        return new com.squareup.okhttp.Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                // nanoTime measures elapsed time only, so it is read before and after proceed and
                // the difference gives the duration.
                long t1 = System.nanoTime();
                // The bearer token is left out of the logged headers
                Log.d("OkHttp", String.format("Sending request %s on %n%s",
                        request.url(), request.headers().newBuilder().removeAll("Authorization").build()));

                // Passes the request on down the chain; without this call nothing would reach the
                // server and there would be no response to return.
                Response response = chain.proceed(request);

                long t2 = System.nanoTime();
                // Divides nanoseconds by 1e6 to get milliseconds: 250,000,000 ns is logged as
                // 250.0ms. Response headers are logged in full, and after a redirect the URL is
                // the final request's.
                Log.d("OkHttp", String.format(
                        "Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                // The response is returned unchanged, so logging never changes what the caller
                // receives.
                return response;
            }
        };
    }


    /**
     * getUserToken() is read on every call rather than cached, so each new Call picks up the
     * latest session token.
     */
    private static String getOAuthBearerToken() {
        return getOAuthBearerToken(ApplicationSession.currentSession().getUserToken());
    }

    private static String getOAuthBearerToken(String token) {
        // Joins scheme and token with a single space; a null token is converted by string
        // concatenation, giving "Bearer null".
        return "Bearer " + token;
    }
}
