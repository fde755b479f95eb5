/*
 * Wraps the app's backend and image calls behind one lazily created singleton, and reports results
 * through a TaskHandler supplied by the caller. Most public methods do their work on the caller's
 * thread. They check connectivity, build a request model, create a Retrofit Call through KangooAPI
 * or KangooListAPI, and enqueue it with a callback adapter from the servicecallbacks package. The
 * account and address methods work differently: they pack their arguments into a small container
 * and post a Message whose what is a HandlerMessage ordinal to a background HandlerThread, where
 * ServiceManagerHandler unpacks it and runs the matching internal method. Address lookups and
 * image loads reach the UI thread through mUiHandler, and onNoConnectivity turns a missing network
 * into an onFailure.
 */
package com.zenrara.kangoo.services;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.stetho.common.LogUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.api.KangooAPI;
import com.zenrara.kangoo.api.listfactories.KangooListAPI;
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
import com.zenrara.kangoo.api.models.GetCardsListResponse;
import com.zenrara.kangoo.api.models.GetCloudinarySignatureRequest;
import com.zenrara.kangoo.api.models.GetCloudinarySignatureResponse;
import com.zenrara.kangoo.api.models.GetCurrentDeliveryResponse;
import com.zenrara.kangoo.api.models.GetDeliveriesHistoryListResponse;
import com.zenrara.kangoo.api.models.GetDeliveryDetailsResponse;
import com.zenrara.kangoo.api.models.GetDeliveryEstimateRequest;
import com.zenrara.kangoo.api.models.GetDeliveryEstimateResponse;
import com.zenrara.kangoo.api.models.GetDeliveryWaypointsResponse;
import com.zenrara.kangoo.api.models.GetMyProfileResponse;
import com.zenrara.kangoo.api.models.GetMyReferralsListResponse;
import com.zenrara.kangoo.api.models.GetProfileResponse;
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
import com.zenrara.kangoo.api.models.UpdateProfileRequest;
import com.zenrara.kangoo.api.models.UpdateProfileResponse;
import com.zenrara.kangoo.api.models.VerifyPhoneRequest;
import com.zenrara.kangoo.api.models.VerifyPhoneResponse;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryEstimate;
import com.zenrara.kangoo.models.data.DeliveryStatus;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.Promotion;
import com.zenrara.kangoo.models.data.Referral;
import com.zenrara.kangoo.services.servicecallbacks.AcceptDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.AddCreditCardResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.ApplyToBeACourierResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.AssociateDeviceResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.CancelDeliveryRequestResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.CancelDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.ClearCurrentDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.DeleteUserResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.DropOffDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetAllCardsResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetCloudinarySignatureResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetCurrentDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetDeliveriesHistoryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetDeliveryEstimateResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetDeliveryWaypointsResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetExistingRequestCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetMyProfileResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetMyReferralsListCallback;
import com.zenrara.kangoo.services.servicecallbacks.GetProfileResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.LoginResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.LoginWithFacebookResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.MakeCardDefaultResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.MyApplicationsResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.NewDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.RateDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.RedeemPromotionResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.RejectDeliveryResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.ResetPasswordResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.SetUserPhoneResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.SignUpResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.UpdateCourierStatusResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.UpdateProfileResponseCallback;
import com.zenrara.kangoo.services.servicecallbacks.VerifyPhoneResponseCallback;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;

/**
 * Callers obtain the single instance through getInstance and never construct it. Each public
 * method takes its inputs plus a TaskHandler, or no callback at all for deleteUser and the image
 * helpers. It either enqueues a network call directly or hands the work to the background handler.
 */
public class KangooServiceManager {

    private static final String LOG_TAG = KangooServiceManager.class.getSimpleName();
    /**
     * Null until the first getInstance call, then the one shared instance for the process.
     */
    private static KangooServiceManager sInstance;
    /**
     * Taken from KangooApplication rather than from a caller, so it is an application-level
     * context that outlives any activity that calls in.
     */
    private Context mContext;
    /**
     * Runs on the dedicated background thread started in the constructor, and dispatches the
     * queued account and address messages one at a time, in the order they were posted.
     */
    private ServiceManagerHandler mHandler;
    private Handler mUiHandler;  // UI handler is for scheduling ui update pushes

    /**
     * Private so that instances come only from getInstance. Each construction starts a fresh
     * background thread and binds both handlers.
     */
    private KangooServiceManager() {
        super();

        mContext = KangooApplication.getApp();

        HandlerThread serviceManagerThread = new HandlerThread("KangooServiceManager Thread");
        // The thread must be started before getLooper is called; getLooper then waits until the
        // thread has prepared its Looper, whereas on a thread that was never started it returns
        // null.
        serviceManagerThread.start();

        mHandler = new ServiceManagerHandler(serviceManagerThread.getLooper());
        // Bound to the main looper, so any Runnable posted here runs on the UI thread whichever
        // thread posts it.
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the instance on the first call and hands back that same object on every later call,
     * so all callers share one background thread and one pair of handlers.
     */
    public static KangooServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new KangooServiceManager();
        }

        return sInstance;
    }

    /**
     * Only queues work on the calling thread. The location and callback travel together in an
     * AddressListContainer under GET_ADDRESSES_LIST, and the lookup itself runs later in
     * internalGetAddressList on the background thread.
     */
    public void getAddressList(Location location, TaskHandler<List<Address>> callback) {
        LogsUtil.i(LOG_TAG, "getAddressList()");

        mHandler.obtainMessage(HandlerMessage.GET_ADDRESSES_LIST.ordinal(), new AddressListContainer(location, callback)).sendToTarget();
    }

    /**
     * Runs on the background thread because Utils.getAddressList is called synchronously here and
     * returns its list directly. Each of the three outcomes is posted to mUiHandler, so the
     * caller's TaskHandler is only ever invoked on the UI thread for this call.
     */
    private void internalGetAddressList(Location location, TaskHandler<List<Address>> callback) {
        LogsUtil.i(LOG_TAG, "internalGetAddressList()");

        if (Utils.isNetworkAvailable()) {
            final List<Address> addressList = Utils.getAddressList(location);
            // A null result and a zero-length list are treated the same way, so onSuccess only
            // ever receives a list with at least one Address, and anything else becomes the
            // "Unable to get address list." failure.
            if ((addressList != null) && addressList.size() > 0) {
                // The result is posted to the main looper, so onSuccess, like onFailure below,
                // runs on the UI thread.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(addressList);
                    }
                });
            } else {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new Exception("Unable to get address list."));
                    }
                });
            }
        } else {
            // Even the offline failure is wrapped in a post, which keeps this branch on the UI
            // thread like the other two, unlike the queued internal methods that call
            // onNoConnectivity straight from the background thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNoConnectivity(callback);
                }
            });
        }
    }

    /**
     * Guarded by Configuration.isDebug. Outside debug builds no request is built and onFailure is
     * called at once, on the caller's thread. In debug builds with a network, the BaseResponse
     * reply is adapted by ClearCurrentDeliveryResponseCallback, and without a network the shared
     * offline path is used.
     */
    public void clearCurrentDelivery(TaskHandler<Delivery> callback) {
        LogUtil.i(LOG_TAG, "clearCurrentDelivery()");

        if (Configuration.isDebug()) {
            if (Utils.isNetworkAvailable()) {
                ClearCurrentDeliveryResponseCallback responseCallback = new ClearCurrentDeliveryResponseCallback();
                Call<BaseResponse> call = KangooAPI.clearCurrentDelivery();
                // enqueue returns immediately; Retrofit performs the request in the background and
                // reports back through the adapter built around the caller's TaskHandler, the
                // pattern every direct network method below repeats.
                call.enqueue(responseCallback.getCallback(callback));
            } else {
                onNoConnectivity(callback);
            }
        } else {
            LogUtil.i(LOG_TAG, "Only clear delivery on debug builds");
            callback.onFailure(new Exception("Not in debug mode, you cannot call: clearCurrentDelivery()"));
        }

    }

    /**
     * Looks the waypoints up by the delivery's remote id. The same Delivery object is handed to
     * the adapter together with the callback, rather than only its id.
     */
    public void getDeliveryWaypoints(final Delivery delivery, TaskHandler<Delivery> callback) {
        LogUtil.i(LOG_TAG, "getCurrentDelivery()");

        if (Utils.isNetworkAvailable()) {
            GetDeliveryWaypointsResponseCallback getDeliveryWaypointsResponseCallback = new GetDeliveryWaypointsResponseCallback();
            Call<GetDeliveryWaypointsResponse> call = KangooListAPI.getDeliveryWaypoints(delivery.getRemoteId());
            call.enqueue(getDeliveryWaypointsResponseCallback.getCallback(delivery, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Sends the delivery's destination coordinates in a PickUpDeliveryRequest to the pick-up
     * endpoint for its remote id. The reply is a GetCurrentDeliveryResponse, so the
     * current-delivery adapter is reused here and given the remote id, where getCurrentDelivery
     * passes null.
     */
    public void pickUpDelivery(Delivery delivery, TaskHandler<Delivery> callback) {
        LogUtil.i(LOG_TAG, "getCurrentDelivery()");

        if (Utils.isNetworkAvailable()) {
            GetCurrentDeliveryResponseCallback getCurrentDeliveryResponseCallback = new GetCurrentDeliveryResponseCallback();
            // getDestination must return a non-null value here, because its lat and lng are read
            // straight into the request without any check.
            Destination destination = delivery.getDestination();
            Call<GetCurrentDeliveryResponse> call = KangooAPI.pickUpDelivery(delivery.getRemoteId(), new PickUpDeliveryRequest(destination.getLat(), destination.getLng()));
            call.enqueue(getCurrentDeliveryResponseCallback.getCallback(delivery.getRemoteId(), callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Fetches a profile by the given courier id. Unlike getMyProfile, it runs on the caller's
     * thread and passes no User token.
     */
    public void getProfile(String courierId, TaskHandler<User> callback) {
        LogUtil.i(LOG_TAG, "getProfile()");

        if (Utils.isNetworkAvailable()) {
            GetProfileResponseCallback getProfileResponseCallback = new GetProfileResponseCallback();
            Call<GetProfileResponse> call = KangooAPI.getProfile(courierId);
            call.enqueue(getProfileResponseCallback.getCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Asks for whichever delivery is current without naming one, which is why the adapter receives
     * null in the slot where pickUpDelivery passes a remote id.
     */
    public void getCurrentDelivery(TaskHandler<Delivery> callback) {
        LogUtil.i(LOG_TAG, "getCurrentDelivery()");

        if (Utils.isNetworkAvailable()) {
            GetCurrentDeliveryResponseCallback getCurrentDeliveryResponseCallback = new GetCurrentDeliveryResponseCallback();
            Call<GetCurrentDeliveryResponse> call = KangooAPI.getCurrentDelivery();
            call.enqueue(getCurrentDeliveryResponseCallback.getCallback(null, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * The rejection carries the delivery's offer value in a RejectDeliveryRequest. The server
     * replies with a plain BaseResponse, and the Delivery itself goes to the adapter along with
     * the callback.
     */
    public void rejectDelivery(Delivery delivery, TaskHandler<Delivery> callback) {
        LogsUtil.i(LOG_TAG, "declineDelivery()");

        if (Utils.isNetworkAvailable()) {
            RejectDeliveryResponseCallback rejectDeliveryResponseCallback = new RejectDeliveryResponseCallback();
            Call<BaseResponse> call = KangooAPI.rejectDelivery(delivery.getRemoteId(), new RejectDeliveryRequest(delivery
                    .getOffer()));
            call.enqueue(rejectDeliveryResponseCallback.getCallback(delivery, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Accepting sends both the offer and the courier's current position, so currentLatLng is part
     * of the request body next to the offer. The accepted Delivery is handed on to the adapter.
     */
    public void acceptDelivery(Delivery delivery, LatLng currentLatLng, TaskHandler<Delivery> callback) {
        LogsUtil.i(LOG_TAG, "acceptDelivery()");

        if (Utils.isNetworkAvailable()) {
            AcceptDeliveryResponseCallback acceptDeliveryResponseCallback = new AcceptDeliveryResponseCallback();
            Call<AcceptDeliveryResponse> call = KangooAPI.acceptDelivery(delivery.getRemoteId(), new AcceptDeliveryRequest
                    (delivery.getOffer(), currentLatLng));
            call.enqueue(acceptDeliveryResponseCallback.getCallback(delivery, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Three caller values, the postback code, the image URL and the current position, go into a
     * single DropOffDeliveryRequest. That request is posted against the delivery's remote id, and
     * the delivery itself is passed on to the response adapter.
     */
    public void dropOffDelivery(final Delivery delivery, final String imageUrl, final String postbackCode, LatLng currentLatLng, TaskHandler<Delivery> callback) {
        LogsUtil.i(LOG_TAG, "dropOffDelivery()");

        if (Utils.isNetworkAvailable()) {
            DropOffDeliveryResponseCallback dropOffDeliveryResponseCallback = new DropOffDeliveryResponseCallback();
            DropOffDeliveryRequest dropOffDeliveryRequest = new DropOffDeliveryRequest(postbackCode, imageUrl, currentLatLng);

            Call<DropOffDeliveryResponse> call = KangooAPI.dropOffDelivery(delivery.getRemoteId(), dropOffDeliveryRequest);
            call.enqueue(dropOffDeliveryResponseCallback.getCallback(delivery, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Builds the history query as a string map and sends it through KangooListAPI. The TaskHandler
     * then receives a list of Delivery from the history adapter.
     */
    public void getDeliveriesHistoryList(int limitPagination, int skipPagination, String sort, String status, TaskHandler<List<Delivery>> callback) {
        LogsUtil.i(LOG_TAG, "getDeliveriesHistory()");

        if (Utils.isNetworkAvailable()) {
            GetDeliveriesHistoryResponseCallback getDeliveriesHistoryResponseCallback = new GetDeliveriesHistoryResponseCallback();
            // The query filters are the caller's sort and status.
            Map<String, String> options = new HashMap<String, String>();

            options.put("sort", sort);
            options.put("status", status);

            Call<GetDeliveriesHistoryListResponse> call = KangooListAPI.getDeliveriesHistoryList(options);
            call.enqueue(getDeliveriesHistoryResponseCallback.getDeliveriesHistoryResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Card entries come back as Gson LinkedTreeMap objects rather than a typed model, so callers
     * read each card's fields by string key from the maps in the list.
     */
    public void getCardsList(User user, TaskHandler<List<LinkedTreeMap<String, Object>>> callback) {
        LogsUtil.i(LOG_TAG, "getAllCards()");

        if (Utils.isNetworkAvailable()) {
            GetAllCardsResponseCallback getAllCardsResponseCallback = new GetAllCardsResponseCallback();
            Call<GetCardsListResponse> call = KangooListAPI.getCardsList();
            call.enqueue(getAllCardsResponseCallback.getAllCardsResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Requests the referral list through KangooListAPI without any user or token argument, unlike
     * the token-based calls further down, and returns the entries as Referral objects.
     */
    public void getMyReferralsList(TaskHandler<List<Referral>> callback) {
        LogsUtil.i(LOG_TAG, "getMyReferralsList()");

        if (Utils.isNetworkAvailable()) {
            GetMyReferralsListCallback getMyReferralsListCallback = new GetMyReferralsListCallback();
            Call<GetMyReferralsListResponse> call = KangooListAPI.getMyReferralsList();
            call.enqueue(getMyReferralsListCallback.getMyReferralsListResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Looks up an existing request by its id. shouldGetWaypoints and offerType are not sent to the
     * server; instead they are given to the adapter together with the callback, for use when the
     * reply arrives.
     */
    public void getExistingRequestDetails(boolean shouldGetWaypoints, final String offerType, String deliveryRequestId,
                                          TaskHandler<Delivery> callback) {
        LogsUtil.i(LOG_TAG, "getExistingRequestDetails()");

        if (Utils.isNetworkAvailable()) {
            GetExistingRequestCallback getExistingRequestCallback = new GetExistingRequestCallback();
            Call<GetDeliveryDetailsResponse> call = KangooAPI.getExistingRequest(deliveryRequestId);
            call.enqueue(getExistingRequestCallback.getExistingRequestCallback(shouldGetWaypoints, offerType, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Registers deviceToken against the account identified by the user's token. The user object is
     * handed to the adapter for the reply, which is reported as a User.
     */
    public void associateDeviceWithAccount(User user, String deviceToken, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "associateDeviceWithAccount()");

        if (Utils.isNetworkAvailable()) {
            AssociateDeviceResponseCallback associateDeviceResponseCallback = new AssociateDeviceResponseCallback();
            Call<AssociateDeviceResponse> call = KangooAPI.associateDeviceWithAccount(user.getToken(), new AssociateDeviceRequest(deviceToken));
            call.enqueue(associateDeviceResponseCallback.getAssociateDeviceResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Creates a new delivery from the caller-built request under the user's token, and reports the
     * created Delivery through the new-delivery adapter. The user is passed along to that adapter.
     */
    public void newDeliveryRequest(User user, NewDeliveryRequest newDeliveryRequest, TaskHandler<Delivery> callback) {
        LogsUtil.i(LOG_TAG, "updateCourierStatus()");

        if (Utils.isNetworkAvailable()) {
            NewDeliveryResponseCallback newDeliveryResponseCallback = new NewDeliveryResponseCallback();
            Call<NewDeliveryResponse> call = KangooAPI.newDeliveryRequest(user.getToken(), newDeliveryRequest);
            call.enqueue(newDeliveryResponseCallback.getNewDeliveryResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * The callback type is the raw Retrofit Response of BaseResponse, so callers receive the
     * HTTP-level response from the adapter instead of a model object.
     */
    public void cancelDeliveryRequest(User user, String deliveryRequestId, TaskHandler<Response<BaseResponse>> callback) {
        LogsUtil.i(LOG_TAG, "cancelDeliveryRequest()");

        if (Utils.isNetworkAvailable()) {
            CancelDeliveryRequestResponseCallback cancelDeliveryRequestResponseCallback = new CancelDeliveryRequestResponseCallback();
            Call<BaseResponse> call = KangooAPI.cancelDeliveryRequest(user.getToken(), deliveryRequestId);
            call.enqueue(cancelDeliveryRequestResponseCallback.getCancelDeliveryRequestResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Shares UpdateCourierStatusRequest and its location adapter with
     * sendOnlineStatusAndUpdateLocation. Here, though, the request is built from the position
     * alone and addressed to a specific delivery request id.
     */
    public void updateDeliveryLocation(User user, String deliveryRequestId, LatLng latLng, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateDeliveryLocation()");

        if (Utils.isNetworkAvailable()) {
            UpdateCourierStatusResponseCallback updateCourierStatusResponseCallback = new UpdateCourierStatusResponseCallback();
            Call<UpdateCourierStatusResponse> call = KangooAPI.updateDeliveryLocation(user.getToken(), deliveryRequestId, new
                    UpdateCourierStatusRequest(latLng));
            call.enqueue(updateCourierStatusResponseCallback.getUpdateCourierLocationResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Passes the caller-built estimate request with the user's token and returns a
     * DeliveryEstimate through the estimate adapter. Nothing in the request is changed here.
     */
    public void getDeliveryEstimate(User user, GetDeliveryEstimateRequest getDeliveryEstimateRequest, TaskHandler<DeliveryEstimate>
            callback) {
        LogsUtil.i(LOG_TAG, "getDeliveryEstimate()");

        if (Utils.isNetworkAvailable()) {
            GetDeliveryEstimateResponseCallback getDeliveryEstimateResponseCallback = new GetDeliveryEstimateResponseCallback();
            Call<GetDeliveryEstimateResponse> call = KangooAPI.getDeliveryEstimateRequest(user.getToken(), getDeliveryEstimateRequest);
            call.enqueue(getDeliveryEstimateResponseCallback.getCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Reads the rating and comment already set on the Delivery, so both must be stored on it
     * before this is called. No user token is sent, the request targets the remote id, and the
     * outcome arrives as a String.
     */
    public void rateDelivery(Delivery delivery, TaskHandler<String> callback) {
        LogsUtil.i(LOG_TAG, "rateDelivery()");

        if (Utils.isNetworkAvailable()) {
            RateDeliveryResponseCallback rateDeliveryResponseCallback = new RateDeliveryResponseCallback();
            RateDeliveryRequest rateDeliveryRequest = new RateDeliveryRequest(delivery.getRating(), delivery.getRatingComment());
            Call<BaseResponse> call = KangooAPI.rateDelivery(delivery.getRemoteId(), rateDeliveryRequest);
            call.enqueue(rateDeliveryResponseCallback.getRateDeliveryResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Cancels one named delivery by its remote id, whereas cancelCurrentDelivery below lets the
     * server resolve which delivery is current. Both use the same adapter type and report a
     * BaseResponse.
     */
    public void cancelDelivery(User user, Delivery delivery, TaskHandler<BaseResponse> callback) {
        LogsUtil.i(LOG_TAG, "cancelDelivery()");

        if (Utils.isNetworkAvailable()) {
            CancelDeliveryResponseCallback cancelDeliveryResponseCallback = new CancelDeliveryResponseCallback();
            Call<BaseResponse> call = KangooAPI.cancelDelivery(user.getToken(), delivery.getRemoteId());
            call.enqueue(cancelDeliveryResponseCallback.getCancelDeliveryResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Sends only the user's token. The server picks the delivery to cancel, and the reply goes
     * through the same adapter as cancelDelivery.
     */
    public void cancelCurrentDelivery(User user, TaskHandler<BaseResponse> callback) {
        LogsUtil.i(LOG_TAG, "cancelCurrentDelivery()");

        if (Utils.isNetworkAvailable()) {
            CancelDeliveryResponseCallback cancelDeliveryResponseCallback = new CancelDeliveryResponseCallback();
            Call<BaseResponse> call = KangooAPI.cancelCurrentDelivery(user.getToken());
            call.enqueue(cancelDeliveryResponseCallback.getCancelDeliveryResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Wraps the promo code in a RedeemPromotionRequest sent under the given user's token. The
     * redeemed Promotion comes back through the adapter.
     */
    public void redeemPromotion(String promoCode, User mUser, TaskHandler<Promotion> callback) {
        LogsUtil.i(LOG_TAG, "redeemPromotion()");

        if (Utils.isNetworkAvailable()) {
            RedeemPromotionResponseCallback redeemPromotionResponseCallback = new RedeemPromotionResponseCallback();
            RedeemPromotionRequest redeemPromotionRequest = new RedeemPromotionRequest(promoCode);
            Call<RedeemPromotionResponse> call = KangooAPI.redeemPromotion(mUser.getToken(), redeemPromotionRequest);
            call.enqueue(redeemPromotionResponseCallback.getCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Sets the online flag, vehicle type and position in one request to the go-online endpoint,
     * then reuses the location adapter with the user, just as updateDeliveryLocation does.
     */
    public void sendOnlineStatusAndUpdateLocation(boolean updatedCourierIsOnline, User user, String vehicleType, LatLng latlng, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateDeliveryLocation()");

        if (Utils.isNetworkAvailable()) {
            UpdateCourierStatusResponseCallback updateCourierStatusResponseCallback = new UpdateCourierStatusResponseCallback();
            Call<UpdateCourierStatusResponse> call = KangooAPI.goOnlineAndUpdateLocation(user.getToken(), new UpdateCourierStatusRequest
                    (updatedCourierIsOnline, vehicleType, latlng));
            call.enqueue(updateCourierStatusResponseCallback.getUpdateCourierLocationResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Sends only the online flag and vehicle type, with no position. The flag is also handed to
     * the status adapter directly, so the adapter has the requested value whatever the reply body
     * holds.
     */
    public void updateCourierStatus(User user, boolean updatedCourierIsOnline, String vehicleType, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateCourierStatus()");

        if (Utils.isNetworkAvailable()) {
            UpdateCourierStatusResponseCallback updateCourierStatusResponseCallback = new UpdateCourierStatusResponseCallback();
            Call<UpdateCourierStatusResponse> call = KangooAPI.updateCourierStatus(user.getToken(), new UpdateCourierStatusRequest
                    (updatedCourierIsOnline, vehicleType));
            call.enqueue(updateCourierStatusResponseCallback.getUpdateCourierStatusResponseCallback(user, updatedCourierIsOnline, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Everything is posted to mUiHandler because Picasso's into(ImageView) must be called on the
     * main thread, while this method may be called from any thread. On success the loaded Bitmap
     * is read back out of the ImageView and stored on the user; on error only a warning is logged
     * and the user is left unchanged.
     */
    public void loadUserProfileImageFromCloudinary(final Context context, final ImageView userProfileImageView, final User user) {
        LogsUtil.i(LOG_TAG, "loadUserProfileImageFromCloudinary()");

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(context).load(user.getAvatarUrl()).into(userProfileImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cast relies on Picasso having placed a BitmapDrawable in the
                                // view. The Bitmap is stored on the User object only; nothing here
                                // saves it.
                                user.setProfileImage(((BitmapDrawable) userProfileImageView.getDrawable()).getBitmap());
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        LogsUtil.w(LOG_TAG, "Bitmap failed to load: onError()");
                    }
                });
            }
        });
    }

    /**
     * Convenience overload that loads the user's avatar URL into the view by delegating to the
     * String version. Unlike loadUserProfileImageFromCloudinary, it never writes the loaded Bitmap
     * back onto the User.
     */
    public void loadImageFromCloudinary(final Context context, final ImageView userProfileImageView, final User user) {
        LogsUtil.i(LOG_TAG, "loadUserProfileImageFromCloudinary()");

        loadImageFromCloudinary(context, userProfileImageView, user.getAvatarUrl());
    }

    /**
     * Loads any URL into the view on the UI thread. Success and failure are only logged, so
     * callers get no notification either way.
     */
    public void loadImageFromCloudinary(final Context context, final ImageView userProfileImageView, final String url) {
        LogsUtil.i(LOG_TAG, "loadUserProfileImageFromCloudinary()");

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(context).load(url).into(userProfileImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        LogsUtil.w(LOG_TAG, "Bitmap successfully loaded: onSuccess()");
                    }

                    @Override
                    public void onError() {
                        LogsUtil.w(LOG_TAG, "Bitmap failed to load: onError()");
                    }
                });
            }
        });
    }

    /**
     * Sends the name, surname, avatar URL and email exactly as they stand on the User, so local
     * edits must be made on it first. The same User then goes to the adapter.
     */
    public void updateProfile(User user, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateProfile()");

        if (Utils.isNetworkAvailable()) {
            UpdateProfileResponseCallback updateProfileResponseCallback = new UpdateProfileResponseCallback();
            Call<UpdateProfileResponse> call = KangooAPI.updateProfile(user.getToken(), new UpdateProfileRequest(user.getName(),
                    user.getSurname(), user.getAvatarUrl(), user.getEmail()));
            call.enqueue(updateProfileResponseCallback.getUpdateProfileResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Unlike the network methods above, this does not enqueue anything.
     * Utils.uploadToCloudinaryHelper returns the URL directly, so the calling thread waits for the
     * upload, and onSuccess or onFailure runs on that same thread before the method returns.
     */
    public void uploadDeliveryImageToCloudinary(Context context, File imageFile, final Delivery delivery, Map<String,String> uploadConfigMap,
                                                final TaskHandler<Delivery> callback) {
        LogUtil.i(LOG_TAG, "uploadDeliveryImageToCloudinary()");

        if (Utils.isNetworkAvailable()) {
            try {
                String urlString = Utils.uploadToCloudinaryHelper(context, uploadConfigMap, imageFile);
                // The URL, the COMPLETED status and the save are only applied after the helper
                // returns. If the upload throws, all three are skipped and the Delivery keeps its
                // earlier state.
                delivery.setDeliveryCompletePhotoUrl(urlString);
                delivery.setDeliveryStatus(DeliveryStatus.COMPLETED.getDeliveryStatus());
                // Saving before onSuccess means the stored record already shows the photo URL and
                // the COMPLETED status by the time the callback runs.
                delivery.save();

                LogsUtil.i(LOG_TAG, "urlString " + urlString);

                callback.onSuccess(delivery);
            } catch (FileNotFoundException fileNotFoundException) {
                String errorMessage = "fileNotFoundException attemtping to upload image to Cloudinary: " + Utils.getErrorLabel
                        (fileNotFoundException);
                LogsUtil.e(LOG_TAG, errorMessage, fileNotFoundException);
                callback.onFailure(new Exception(errorMessage));
            } catch (IOException ex) {
                String errorMessage = "Unable to upload image to Cloudinary: " + Utils.getErrorLabel(ex);
                LogsUtil.e(LOG_TAG, errorMessage, ex);
                callback.onFailure(new Exception(errorMessage));
            }
        } else {
            // The offline branch calls onFailure directly with its own message instead of going
            // through onNoConnectivity, so the warning text here differs from the shared one.
            String warning = "No connectivity, please try again later";
            LogUtil.w(LOG_TAG, warning);
            callback.onFailure(new Exception(warning));
        }
    }

    /**
     * Uploads an avatar on the calling thread and, when the helper returns a URL, stores it on the
     * user and saves the user. There is no callback: upload errors and a missing network are only
     * logged, so the result shows up only in the user's avatar URL.
     */
    public void uploadBitmapToCloudinary(Context context, File imageFile, final User user, Map<String,String>
            uploadConfigMap) {
        LogsUtil.i(LOG_TAG, "uploadBitmapToCloudinary()");

        if (Utils.isNetworkAvailable()) {
            try {
                String urlString = Utils.uploadToCloudinaryHelper(context, uploadConfigMap, imageFile);
                user.setAvatarUrl(urlString);
                user.save();

                LogsUtil.i(LOG_TAG, "urlString: " + urlString);
            } catch (FileNotFoundException fileNotFoundException) {
                String errorMessage = "fileNotFoundException attemtping to upload image to Cloudinary: " + Utils.getErrorLabel(fileNotFoundException);
                LogsUtil.e(LOG_TAG, errorMessage, fileNotFoundException);
            } catch (IOException ex) {
                String errorMessage = "Unable to upload image to Cloudinary: " + Utils.getErrorLabel(ex);
                LogsUtil.e(LOG_TAG, errorMessage, ex);
            }
        } else {
            String warning = "No connectivity, please try again later";
            LogsUtil.w(LOG_TAG, warning);
        }
    }

    /**
     * publicId goes into the request and is also handed to the adapter. The adapter returns a map
     * of strings, the same Map type that the two upload methods above take as uploadConfigMap.
     */
    public void getCloudinarySignature(String publicId, final TaskHandler<Map<String,String>> callback) {
        LogsUtil.i(LOG_TAG, "getCloudinarySignature()");

        if (Utils.isNetworkAvailable()) {
            GetCloudinarySignatureResponseCallback getCloudinarySignatureResponseCallback = new GetCloudinarySignatureResponseCallback();
            Call<GetCloudinarySignatureResponse> call = KangooAPI.getCloudinarySignature(new GetCloudinarySignatureRequest(publicId));
            call.enqueue(getCloudinarySignatureResponseCallback.getGetCloudinarySignatureResponseCallback(publicId, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Reads the card's remote id straight from the public mRemoteId field of the PaymentType and
     * sends it in a MakeCardDefaultRequest. No user token is passed.
     */
    public void makeCardDefault(PaymentType paymentType, TaskHandler<BaseResponse> callback) {
        LogsUtil.i(LOG_TAG, "makeCardDefault()");

        if (Utils.isNetworkAvailable()) {
            MakeCardDefaultResponseCallback makeCardDefaultResponseCallback = new MakeCardDefaultResponseCallback();
            MakeCardDefaultRequest makeCardDefaultRequest = new MakeCardDefaultRequest(paymentType.mRemoteId);
            Call<BaseResponse> call = KangooAPI.makeCardDefault(makeCardDefaultRequest);
            call.enqueue(makeCardDefaultResponseCallback.getMakeCardDefaultResponseCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Only the card token goes into the request. The PaymentType itself is passed to the adapter,
     * and the callback is typed to receive a PaymentType back.
     */
    public void addCreditCard(PaymentType paymentType, TaskHandler<PaymentType> callback) {
        LogsUtil.i(LOG_TAG, "addCreditCard()");

        if (Utils.isNetworkAvailable()) {
            AddCreditCardResponseCallback addCreditCardResponseCallback = new AddCreditCardResponseCallback();
            Call<AddCreditCardResponse> call = KangooAPI.addCreditCard(new AddCreditCardRequest(paymentType.getCardToken()));
            call.enqueue(addCreditCardResponseCallback.getAddCreditCardResponseCallback(paymentType, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queues a message on the background thread under the APPLY_TO_ONBOARDIQ code, with the
     * vehicle type and callback in an ApplyToOnboardIQContainer.
     */
    public void applyToOnBoardIQ(DeliveryVehicleType vehicleType, TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.APPLY_TO_ONBOARDIQ.ordinal(), new ApplyToOnboardIQContainer(vehicleType, callback)).sendToTarget();
    }

    /**
     * Runs on the background thread. The vehicle type is converted with getDeliveryVehicleType for
     * the request body, while the enum value itself goes to the adapter. With no network,
     * onFailure fires on this background thread.
     */
    private void internalApplyToOnBoardIQ(DeliveryVehicleType vehicleType, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalApplyToOnBoardIQ()");

        if (Utils.isNetworkAvailable()) {
            ApplyToBeACourierResponseCallback applyToBeACourierResponseCallback = new ApplyToBeACourierResponseCallback();
            Call<ApplyToBeACourierResponse> call = KangooAPI.applyToBeACourier(new ApplyToBeACourierRequest(vehicleType
                    .getDeliveryVehicleType()));
            call.enqueue(applyToBeACourierResponseCallback.getApplyToBeACourierResponseCallback(vehicleType, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Reuses LoginContainer because it needs the same user-and-callback pair. The
     * GET_ONBOARDIQ_STATUS case casts to that same type, so the two must change together.
     */
    public void getOnBoardIQStatus(User user, final TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.GET_ONBOARDIQ_STATUS.ordinal(), new LoginContainer(user, callback)).sendToTarget();
    }

    /**
     * Fetches the applications list through KangooListAPI and hands the user to the adapter along
     * with the callback, so the status is reported as a User.
     */
    private void internalGetOnBoardIQStatus(User user, final TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalGetOnBoardIQStatus()");

        if (Utils.isNetworkAvailable()) {
            MyApplicationsResponseCallback myApplicationsResponseCallback = new MyApplicationsResponseCallback();
            Call<MyApplicationsResponse> call = KangooListAPI.myApplications();
            call.enqueue(myApplicationsResponseCallback.getMyApplicationsResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Takes no callback, so the caller cannot learn whether the deletion succeeded.
     */
    public void deleteUser(User user) {
        // The message carries the user itself as obj, which the DELETE_USER case reads back.
        mHandler.obtainMessage(HandlerMessage.DELETE_USER.ordinal(), user).sendToTarget();
    }

    /**
     * Deletes by the user's id. The adapter is built without any TaskHandler, and with no network
     * only a warning is logged.
     */
    private void internalDeleteUser(User user) {
        LogsUtil.i(LOG_TAG, "internalDeleteUser()");

        if (Utils.isNetworkAvailable()) {
            DeleteUserResponseCallback deleteUserResponseCallback = new DeleteUserResponseCallback();
            Call<DeleteResponse> call = KangooAPI.deleteUser(user.getUserId());
            call.enqueue(deleteUserResponseCallback.getDeleteUserResponseCallback());
        } else {
            String warning = "No connectivity, please try again later";
            LogsUtil.w(LOG_TAG, warning);
        }
    }

    /**
     * The AccessToken object is queued as it is; its string token is only read later, on the
     * background thread.
     */
    public void loginWithFacebook(AccessToken token, TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.LOGIN_WITH_FACEBOOK.ordinal(), new FacebookLoginContainer(token, callback)).sendToTarget();
    }

    /**
     * Builds a fresh User that holds only the access token string, builds the request from that
     * user's stored token, and gives the same new User to the adapter. The login result is
     * therefore reported on this new object, not on any User the caller holds.
     */
    private void internalLoginWithFacebook(AccessToken token, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalLoginWithFacebook()");

        if (Utils.isNetworkAvailable()) {
            User user = new User();
            user.setFacebookAccessToken(token.getToken());
            LoginWithFacebookResponseCallback loginWithFacebookResponseCallback = new LoginWithFacebookResponseCallback();
            LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest(user.getFacebookAccessToken());
            Call<LoginWithFacebookResponse> call = KangooAPI.loginWithFacebook(loginWithFacebookRequest);
            call.enqueue(loginWithFacebookResponseCallback.getLoginWithFacebookResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queued as MY_PROFILE in a GetProfileContainer; the request itself is built later on the
     * background thread.
     */
    public void getMyProfile(User user, TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.MY_PROFILE.ordinal(), new GetProfileContainer(user, callback)).sendToTarget();
    }

    /**
     * Uses the user's token to fetch the signed-in profile, and passes that user to the adapter
     * together with the callback.
     */
    private void internalGetMyProfile(User user, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalSetUserPhone()");

        if (Utils.isNetworkAvailable()) {
            GetMyProfileResponseCallback getMyProfileResponseCallback = new GetMyProfileResponseCallback();
            Call<GetMyProfileResponse> call = KangooAPI.getMyProfile(user.getToken());
            call.enqueue(getMyProfileResponseCallback.getMyProfileResponseCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queued as VERIFY_PHONE with the user, the PIN and the callback bundled into one
     * VerifyPhoneContainer.
     */
    public void verifyPhone(User user, String phoneVerificationPin, TaskHandler<Boolean> callback) {
        mHandler.obtainMessage(HandlerMessage.VERIFY_PHONE.ordinal(), new VerifyPhoneContainer(user, phoneVerificationPin, callback))
                .sendToTarget();
    }

    /**
     * Only the PIN goes into the request, and KangooAPI.verifyPhone gets no token argument, unlike
     * getMyProfile. The outcome is reported as a Boolean.
     */
    private void internalVerifyPhone(User user, String phoneVerificationPin, TaskHandler<Boolean> callback) {
        LogsUtil.i(LOG_TAG, "internalVerifyPhone()");
        LogsUtil.i(LOG_TAG, "internalSetUserPhone()");

        if (Utils.isNetworkAvailable()) {
            VerifyPhoneRequest verifyPhoneRequest = new VerifyPhoneRequest(phoneVerificationPin);
            Call<VerifyPhoneResponse> call = KangooAPI.verifyPhone(verifyPhoneRequest);
            VerifyPhoneResponseCallback verifyPhoneResponseCallback = new VerifyPhoneResponseCallback();
            call.enqueue(verifyPhoneResponseCallback.getVerifyPhoneCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queued as SET_USER_PHONE with the user, the phone number and the callback in a
     * SetUserPhoneContainer.
     */
    public void setUserPhone(User user, String phoneNumber, TaskHandler<Boolean> callback) {
        mHandler.obtainMessage(HandlerMessage.SET_USER_PHONE.ordinal(), new SetUserPhoneContainer(user, phoneNumber, callback))
                .sendToTarget();
    }

    /**
     * Sends only the phone number and reports a Boolean through the phone adapter. As in the other
     * queued methods, the offline failure fires on the background thread.
     */
    private void internalSetUserPhone(User user, String phoneNumber, TaskHandler<Boolean> callback) {
        LogsUtil.i(LOG_TAG, "internalSetUserPhone()");

        if (Utils.isNetworkAvailable()) {
            SetUserPhoneRequest setUserPhoneRequest = new SetUserPhoneRequest(phoneNumber);
            Call<SetUserPhoneResponse> call = KangooAPI.setUserPhone(setUserPhoneRequest);
            SetUserPhoneResponseCallback setUserPhoneResponseCallback = new SetUserPhoneResponseCallback();
            call.enqueue(setUserPhoneResponseCallback.getUserPhoneCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queued as PASSWORD_RESET; only the email and callback are carried.
     */
    public void passwordReset(String emailForPasswordReset, TaskHandler<Boolean> callback) {
        mHandler.obtainMessage(HandlerMessage.PASSWORD_RESET.ordinal(), new ResetPasswordContainer(emailForPasswordReset, callback))
                .sendToTarget();
    }

    /**
     * Needs only the email, and no User is involved. No log line is written here, unlike the other
     * internal methods.
     */
    private void internalPasswordReset(String emailForPasswordReset, TaskHandler<Boolean> callback) {
        if (Utils.isNetworkAvailable()) {
            ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(emailForPasswordReset);
            Call<ResetPasswordResponse> call = KangooAPI.passwordReset(resetPasswordRequest);
            ResetPasswordResponseCallback resetPasswordResponseCallback = new ResetPasswordResponseCallback();
            call.enqueue(resetPasswordResponseCallback.getResetPasswordCallback(callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Queued as LOGIN in a LoginContainer, the same container type that the status check uses.
     */
    public void login(User user, TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.LOGIN.ordinal(), new LoginContainer(user, callback)).sendToTarget();
    }

    /**
     * Sends the email and password held on the User, so both must be set before login is called.
     * That same User is given to the adapter.
     */
    private void internalLogin(User user, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalLogin()");
        if (Utils.isNetworkAvailable()) {
            LoginRequest loginRequest = new LoginRequest(user.getEmail(), user.getPassword());
            Call<LoginResponse> call = KangooAPI.login(loginRequest);
            LoginResponseCallback loginResponseCallback = new LoginResponseCallback();
            call.enqueue(loginResponseCallback.getLoginCallback(user, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * doLoginAfterSignup is carried unchanged in the container through to the adapter.
     */
    public void signup(User user, boolean doLoginAfterSignup, TaskHandler<User> callback) {
        mHandler.obtainMessage(HandlerMessage.SIGNUP.ordinal(), new SignupContainer(user, doLoginAfterSignup, callback)).sendToTarget();
    }

    /**
     * Sends the name, surname, email and password from the User. Whether a login follows is left
     * to the adapter, which receives doLoginAfterSignup.
     */
    private void internalSignup(User user, boolean doLoginAfterSignup, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "internalSignup()");
        if (Utils.isNetworkAvailable()) {
            SignUpRequest signUpRequest = new SignUpRequest(user.getName(), user.getSurname(), user.getEmail(), user.getPassword());
            Call<SignUpResponse> call = KangooAPI.signUp(signUpRequest);
            SignUpResponseCallback signUpResponseCallback = new SignUpResponseCallback();
            call.enqueue(signUpResponseCallback.getSignupCallback(user, doLoginAfterSignup, callback));
        } else {
            onNoConnectivity(callback);
        }
    }

    /**
     * Shared offline path: logs a warning and, if a callback was given, fails it with a
     * RuntimeException. It runs on whatever thread calls it, which is the caller's thread for the
     * direct methods and the background thread for the queued internal ones. Only
     * internalGetAddressList posts it to the UI thread.
     */
    private void onNoConnectivity(TaskHandler callback) {
        String warning = "No connectivity, will try again later";
        LogsUtil.w(LOG_TAG, warning);
        // A null callback is allowed here, so a caller that passes none gets only the log line.
        if (callback != null) {
            callback.onFailure(new RuntimeException(warning));
        }
    }

    /**
     * Each container bundles the arguments of one queued call and travels as Message.obj. The
     * switch in ServiceManagerHandler casts obj back to the type its message code expects.
     */
    private class AddressListContainer {

        public Location mLocation;
        public TaskHandler<List<Address>> mCallback;

        AddressListContainer(Location location, TaskHandler<List<Address>> callback) {
            mLocation = location;
            mCallback = callback;
        }
    }

    /**
     * Carries the Facebook SDK AccessToken and the callback for LOGIN_WITH_FACEBOOK.
     */
    private class FacebookLoginContainer {

        public AccessToken mAccessToken;
        public TaskHandler<User> mCallback;

        FacebookLoginContainer(AccessToken accessToken, TaskHandler<User> callback) {
            mAccessToken = accessToken;
            mCallback = callback;
        }
    }

    /**
     * Posted only under MY_PROFILE.
     */
    private class GetProfileContainer {

        public User mUser;
        public TaskHandler<User> mCallback;

        GetProfileContainer(User user, TaskHandler<User> callback) {
            mUser = user;
            mCallback = callback;
        }
    }

    /**
     * Posted only under SET_USER_PHONE; mPhonenumber becomes the request body.
     */
    private class SetUserPhoneContainer {

        public User mUser;
        public String mPhonenumber;
        public TaskHandler<Boolean> mCallback;

        SetUserPhoneContainer(User user, String phonenumber, TaskHandler<Boolean> callback) {
            mUser = user;
            mPhonenumber = phonenumber;
            mCallback = callback;
        }
    }

    /**
     * Posted only under VERIFY_PHONE; mPin becomes the request body.
     */
    private class VerifyPhoneContainer {

        public User mUser;
        public String mPin;
        public TaskHandler<Boolean> mCallback;

        VerifyPhoneContainer(User user, String pin, TaskHandler<Boolean> callback) {
            mUser = user;
            mPin = pin;
            mCallback = callback;
        }
    }

    /**
     * Posted only under PASSWORD_RESET.
     */
    private class ResetPasswordContainer {

        public String mEmail;
        public TaskHandler<Boolean> mCallback;

        ResetPasswordContainer(String email, TaskHandler<Boolean> callback) {
            mEmail = email;
            mCallback = callback;
        }
    }

    /**
     * Shared by LOGIN and GET_ONBOARDIQ_STATUS, which both need just a user and a User callback.
     */
    private class LoginContainer {

        public User mUser;
        public TaskHandler<User> mCallback;

        LoginContainer(User user, TaskHandler<User> callback) {
            mUser = user;
            mCallback = callback;
        }
    }

    /**
     * Posted only under APPLY_TO_ONBOARDIQ.
     */
    private class ApplyToOnboardIQContainer {

        public DeliveryVehicleType mVehicleType;
        public TaskHandler<User> mCallback;

        ApplyToOnboardIQContainer(DeliveryVehicleType vehicleType, TaskHandler<User> callback) {
            mVehicleType = vehicleType;
            mCallback = callback;
        }
    }

    /**
     * Posted only under SIGNUP; mLoginAfterSignup is passed through to the signup adapter.
     */
    private class SignupContainer {

        public User mUser;
        public boolean mLoginAfterSignup;
        public TaskHandler<User> mCallback;

        SignupContainer(User user, boolean loginAfterSignup, TaskHandler<User> callback) {
            mUser = user;
            mLoginAfterSignup = loginAfterSignup;
            mCallback = callback;
        }
    }

    /**
     * Message codes for the background handler. Each queued public method sends a constant's
     * ordinal as Message.what, and handleMessage maps it back. Because both sides compute ordinals
     * at run time, reordering is harmless, but each new constant needs its own case.
     */
    private enum HandlerMessage {
        SIGNUP,
        LOGIN,
        PASSWORD_RESET,
        VERIFY_PHONE,
        SET_USER_PHONE,
        MY_PROFILE,
        LOGIN_WITH_FACEBOOK,
        DELETE_USER,
        GET_ONBOARDIQ_STATUS,
        APPLY_TO_ONBOARDIQ,
        GET_ADDRESSES_LIST;

        /**
         * Overloads the enum's built-in String valueOf with an int lookup by ordinal. For example,
         * 7 maps to DELETE_USER, the eighth constant; with eleven constants, -1 or 11 is logged
         * and rejected with IllegalArgumentException, which handleMessage catches.
         */
        private static HandlerMessage valueOf(int value) {
            HandlerMessage ret;
            if (value < 0 || value >= HandlerMessage.values().length) {
                LogsUtil.e(LOG_TAG, "HandlerMessage.valueOf: unrecognized message: " + value);
                throw new IllegalArgumentException();
            } else {
                ret = values()[value];
            }
            return ret;
        }
    }

    /**
     * Runs on the service manager thread and handles messages one at a time in arrival order. Each
     * case only enqueues its Retrofit call, though, so two queued calls such as signup then login
     * can get their replies in either order.
     */
    private class ServiceManagerHandler extends Handler {

        ServiceManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                KangooServiceManager.HandlerMessage handlerMessage = null;
                LoginContainer loginContainer;
                ResetPasswordContainer resetPasswordContainer;
                VerifyPhoneContainer verifyPhoneContainer;
                SetUserPhoneContainer setUserPhoneContainer;
                GetProfileContainer getProfileContainer;
                FacebookLoginContainer facebookLoginContainer;
                ApplyToOnboardIQContainer applyToOnboardIQContainer;
                AddressListContainer addressListContainer;

                // An unknown what code throws here, before any container is cast.
                handlerMessage = KangooServiceManager.HandlerMessage.valueOf(msg.what);

                LogsUtil.d(LOG_TAG, "handleMessage(): Message received: " + handlerMessage);

                SignupContainer container;
                // Each case casts obj to the container its public method posted. A mismatched type
                // would throw ClassCastException, which the catch below logs.
                switch (handlerMessage) {
                    case SIGNUP:
                        container = (SignupContainer) msg.obj;
                        internalSignup(container.mUser, container.mLoginAfterSignup, container.mCallback);
                        break;
                    case LOGIN:
                        loginContainer = (LoginContainer) msg.obj;
                        internalLogin(loginContainer.mUser, loginContainer.mCallback);
                        break;
                    case PASSWORD_RESET:
                        resetPasswordContainer = (ResetPasswordContainer) msg.obj;
                        internalPasswordReset(resetPasswordContainer.mEmail, resetPasswordContainer.mCallback);
                        break;
                    case VERIFY_PHONE:
                        verifyPhoneContainer = (VerifyPhoneContainer) msg.obj;
                        internalVerifyPhone(verifyPhoneContainer.mUser, verifyPhoneContainer.mPin, verifyPhoneContainer.mCallback);
                        break;
                    case SET_USER_PHONE:
                        setUserPhoneContainer = (SetUserPhoneContainer) msg.obj;
                        internalSetUserPhone(setUserPhoneContainer.mUser, setUserPhoneContainer.mPhonenumber,
                                setUserPhoneContainer.mCallback);
                        break;
                    case MY_PROFILE:
                        getProfileContainer = (GetProfileContainer) msg.obj;
                        internalGetMyProfile(getProfileContainer.mUser, getProfileContainer.mCallback);
                        break;
                    case LOGIN_WITH_FACEBOOK:
                        facebookLoginContainer = (FacebookLoginContainer) msg.obj;
                        internalLoginWithFacebook(facebookLoginContainer.mAccessToken, facebookLoginContainer.mCallback);
                        break;
                    // DELETE_USER carries the User itself as obj rather than a container.
                    case DELETE_USER:
                        internalDeleteUser((User) msg.obj);
                        break;
                    case APPLY_TO_ONBOARDIQ:
                        applyToOnboardIQContainer = (ApplyToOnboardIQContainer) msg.obj;
                        internalApplyToOnBoardIQ(applyToOnboardIQContainer.mVehicleType, applyToOnboardIQContainer.mCallback);
                        break;
                    // Uses the same container type as LOGIN, matching what getOnBoardIQStatus
                    // posts.
                    case GET_ONBOARDIQ_STATUS:
                        loginContainer = (LoginContainer) msg.obj;
                        internalGetOnBoardIQStatus(loginContainer.mUser, loginContainer.mCallback);
                        break;
                    case GET_ADDRESSES_LIST:
                        addressListContainer = (AddressListContainer) msg.obj;
                        internalGetAddressList(addressListContainer.mLocation, addressListContainer.mCallback);
                        break;
                    // Every constant has a case and valueOf rejects unknown codes, so this branch
                    // is reached only if a constant is added without a case.
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Catching Throwable stops a single failed message from ending the background
                // looper. The failure is logged with its raw what code, and later messages are
                // still handled.
                LogsUtil.e(LOG_TAG, "SiteProManagerHandler.handleMessage(): call " + msg.what + " unexpected exception: ", t);
            }
        }
    }

}
