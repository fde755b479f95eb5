/*
 * Declares the backend endpoints as a Retrofit service interface, which KangooAPI turns into a
 * proxy and calls through its static wrappers. Each method ties one HTTP verb and relative path to
 * a Call. @Body objects are serialized by the converter KangooAPI registers, @Path values replace
 * the matching braces, and every endpoint except the auth, sign-up and password-reset ones takes
 * an Authorization header. Nothing is sent until the returned Call is executed or enqueued.
 */
package com.zenrara.kangoo.api;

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

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface RetrofitInterface {
    /**
     * Read once, when the interface is initialized: the kangoo.api.url system property if it is
     * set, otherwise the built-in default. KangooAPI.createApi uses it as the Retrofit base URL.
     */
    String sKangooBaseURL = System.getProperty("kangoo.api.url", "https://api.delivery-service.example/");

    @POST("auth/local") Call<LoginResponse> login(@Body LoginRequest request);
    @POST("auth/refresh") Call<LoginRefreshTokenResponse> refreshToken(@Body LoginRefreshTokenRequest request);

    @POST("api/users") Call<SignUpResponse> signUp(@Body SignUpRequest request);
    @POST("auth/facebook/token") Call<LoginWithFacebookResponse> loginWithFacebook(@Body LoginWithFacebookRequest request);

    /**
     * There is no id in this path, so the only user-specific input sent is the Authorization
     * header value.
     */
    @GET("api/users/me") Call<GetMyProfileResponse> getMyProfile(@Header("Authorization") String authentication);
    /**
     * Retrofit URL-encodes profileId into {id}; for example "u42" gives /api/users/u42.
     */
    @GET("/api/users/{id}") Call<GetProfileResponse> getProfile(@Header("Authorization") String authentication, @Path("id")String profileId);

    /**
     * Uses the same me path as getMyProfile with PUT, sending the whole UpdateProfileRequest as
     * the JSON body.
     */
    @PUT("/api/users/me") Call<UpdateProfileResponse> updateProfile(@Header("Authorization") String authentication, @Body UpdateProfileRequest request);
    @PUT("api/users/me/phone") Call<SetUserPhoneResponse> setUserPhone(@Header("Authorization")String authentication, @Body SetUserPhoneRequest setUserPhoneRequest);

    @POST("api/users/me/verify/phone") Call<VerifyPhoneResponse> verifyPhone(@Header("Authorization")String authentication, @Body VerifyPhoneRequest verifyPhoneRequest);
    @POST("api/users/forgot") Call<ResetPasswordResponse> passwordReset(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * Same path template as getProfile; only the verb differs, and user_id fills {id}.
     */
    @DELETE("/api/users/{id}") Call<DeleteResponse> deleteUser(@Header("Authorization")String authentication, @Path("id") String user_id);

    @POST("api/users/me/cards") Call<AddCreditCardResponse> addCreditCard(
            @Header("Authorization") String auth,
            @Body AddCreditCardRequest request);
    /**
     * The literal default segment sits where getCard and deleteCard put a card id; GET reads the
     * default card and PUT sets it from the body.
     */
    @GET("api/users/me/cards/default") Call<GetDefaultCardResponse> getDefaultCard(
            @Header("Authorization") String auth);
    @PUT("api/users/me/cards/default") Call<BaseResponse> makeCardDefault(
            @Header("Authorization") String auth,
            @Body MakeCardDefaultRequest request);
    @GET("api/users/me/cards/{cardId}") Call<GetCardResponse> getCard(
            @Header("Authorization") String auth,
            @Path("cardId") String cardId);
    @DELETE("api/users/me/cards/{cardId}") Call<DeleteResponse> deleteCard(
            @Header("Authorization") String auth,
            @Path("cardId") String cardId);

    /**
     * GET and POST on the same applications path: one lists the user's applications, the other
     * submits an ApplyToBeACourierRequest.
     */
    @GET("api/users/me/applications") Call<MyApplicationsResponse> myApplications(@Header("Authorization")String authentication);
    @POST("api/users/me/applications") Call<ApplyToBeACourierResponse> applyToBeACourier(@Header("Authorization")String authentication, @Body ApplyToBeACourierRequest request);

    /**
     * Shares its request and response types with goOnlineAndUpdateLocation and
     * updateDeliveryLocation; the three differ only in path.
     */
    @PUT("/api/users/me/status") Call<UpdateCourierStatusResponse> updateCourierStatus(
            @Header("Authorization")String authentication,
            @Body UpdateCourierStatusRequest request);
    @PUT("/api/users/me/location") Call<UpdateCourierStatusResponse> goOnlineAndUpdateLocation(
            @Header("Authorization") String auth,
            @Body UpdateCourierStatusRequest request);
    /**
     * Same verb and path as updateDelivery. Retrofit accepts this because it parses each method on
     * its own; they differ in body and response type.
     */
    @PUT("/api/deliveries/{id}/location") Call<UpdateCourierStatusResponse> updateDeliveryLocation(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body UpdateCourierStatusRequest request);

    /**
     * Authenticated, with the promotion details carried entirely in the request body.
     */
    @POST("api/promotions/redeem") Call<RedeemPromotionResponse> redeemPromotion(@Header("Authorization")String authentication, @Body RedeemPromotionRequest request) ;

    /**
     * current is a literal segment in the position the per-delivery routes use for {id}. DELETE on
     * this same path is declared twice below.
     */
    @GET("/api/deliveries/current") Call<GetCurrentDeliveryResponse> getCurrentDelivery(
            @Header("Authorization")  String token);
    /**
     * The accept, reject, pickup, dropoff and rating actions are all POSTs to a sub-path of one
     * delivery, each with its own body type.
     */
    @POST("/api/deliveries/{id}/accept") Call<AcceptDeliveryResponse> acceptDelivery(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body AcceptDeliveryRequest request);
    @POST("/api/deliveries/{id}/reject") Call<BaseResponse> rejectDelivery(
            @Header("Authorization")String authentication,
            @Path("id") String delivery_id,
            @Body RejectDeliveryRequest rejectDeliveryRequest);
    /**
     * The reply is parsed as GetCurrentDeliveryResponse rather than a pickup-specific type.
     */
    @POST("/api/deliveries/{id}/pickup") Call<GetCurrentDeliveryResponse> pickUpDelivery(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body PickUpDeliveryRequest request);
    @POST("/api/deliveries/{id}/dropoff")Call<DropOffDeliveryResponse> dropOffDelivery(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body DropOffDeliveryRequest request);
    /**
     * The same PUT location path as updateDeliveryLocation, with an UpdateDeliveryLocationRequest
     * body; the reply is read as BaseResponse.
     */
    @PUT("/api/deliveries/{id}/location") Call<BaseResponse> updateDelivery(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body UpdateDeliveryLocationRequest request);
    @POST("/api/deliveries/{id}/rating") Call<BaseResponse> rateDelivery(
            @Header("Authorization")String authentication,
            @Path("id")String delivery_id,
            @Body RateDeliveryRequest request);
    /**
     * Has no body; the delivery id in the path is all that is sent besides the header.
     */
    @DELETE("/api/deliveries/{id}") Call<BaseResponse> cancelDelivery(
            @Header("Authorization") String auth , @Path("id") String delivery_id);
    /**
     * Identical in verb and path to clearCurrentDelivery.
     */
    @DELETE("/api/deliveries/current") Call<BaseResponse> cancelCurrentDelivery(
            @Header("Authorization") String auth);

    /**
     * Delivery requests live under /api/requests. POST creates one, and GET and DELETE by id read
     * and cancel it.
     */
    @POST("/api/requests") Call<NewDeliveryResponse> newDeliveryRequest(
            @Header("Authorization") String auth,
            @Body NewDeliveryRequest request);
    @GET("/api/requests/{id}") Call<GetDeliveryDetailsResponse> getExistingRequest(
            @Header("Authorization") String auth,
            @Path("id") String requestId);
    @DELETE("/api/requests/{id}") Call<BaseResponse> cancelDeliveryRequest(
            @Header("Authorization") String auth,
            @Path("id") String requestId);
    /**
     * The literal estimates segment is in the {id} position, but as a POST it does not clash with
     * the GET and DELETE on {id}.
     */
    @POST("/api/requests/estimates") Call<GetDeliveryEstimateResponse> getDeliveryEstimate(
            @Header("Authorization") String auth,
            @Body GetDeliveryEstimateRequest request);

    /**
     * Registers a device for the user named by the Authorization header; the device details travel
     * in AssociateDeviceRequest.
     */
    @POST("/api/users/me/devices") Call<AssociateDeviceResponse> associateDeviceWithAccount(
            @Header("Authorization") String auth,
            @Body AssociateDeviceRequest request);

    /**
     * deviceToken is URL-encoded into {token}, so any reserved characters in it are escaped.
     */
    @DELETE("/api/users/me/devices/{token}") Call<BaseResponse> dissociateDeviceWithAccount(
            @Header("Authorization") String auth,
            @Path("token")String deviceToken);
    /**
     * The literal all segment is in the {token} position, and no device token is sent.
     */
    @DELETE("/api/users/me/devices/all") Call<BaseResponse> dissociateAllDeviceWithAccount(
            @Header("Authorization") String auth);

    /**
     * Returns a signature for an upload; KangooAPI calls this for both getCloudinarySignature and
     * uploadBitmapToCloudinary.
     */
    @POST("/api/utils/cloudinary/signature") Call<GetCloudinarySignatureResponse> getCloudinarySignature(
        @Header("Authorization") String auth,
        @Body GetCloudinarySignatureRequest request);

    /**
     * Same verb and path as cancelCurrentDelivery; KangooAPI fills this one from the session
     * token.
     */
    @DELETE("/api/deliveries/current")
    Call<BaseResponse> clearCurrentDelivery(@Header("Authorization") String auth);
}
