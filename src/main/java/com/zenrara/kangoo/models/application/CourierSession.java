/*
 * Keeps one courier session for the process and drives the courier's work state from it. Going
 * online or offline first asks the server, through KangooServiceManager, to change the courier
 * status. Only when that succeeds does it start the status-with-location service, or clear local
 * state and stop the location services. Accepting a delivery saves it as in progress, points the
 * user at it, starts the location service and subscribes a PubNubSubscriber to the delivery's
 * channel; rejecting or dropping off resets the user's mode and active delivery id. Delivery
 * request events from the default EventBus are queued until clearState, and methods that use
 * getContext need setContext, or the Parcel constructor, to have run first.
 */
package com.zenrara.kangoo.models.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.eventbus.models.CourierDeliveryRequestEvent;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.DeliveryStatus;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.services.CourierLocationUpdateService;
import com.zenrara.kangoo.services.CourierStatusUpdateWithLocationService;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourierSession {


    private static final String LOG_TAG = CourierSession.class.getSimpleName();

    /**
     * Returns null until initializeCourierSession has created the instance; the public constructor
     * does not set it.
     */
    public static CourierSession currentCourierSession() {
        return mInstance;
    }

    private static CourierSession mInstance;

    //mNumDeliveries & mNumDeliveriesHours are used to load the deliveries and determine how many hours to search for
    private int mNumDeliveries = 17;
    private int mNumDeliveriesHours = 2;

    private Delivery mActiveDelivery;
    /**
     * A ConcurrentLinkedQueue lets the EventBus subscriber add entries while other code clears
     * them without locking; it grows until clearState empties it, and nothing here removes single
     * entries.
     */
    private Queue<CourierDeliveryRequestEvent> mCourierDeliveryRequestEvents = new ConcurrentLinkedQueue<>();

    /**
     * Set to 2000 milliseconds in the static block below.
     */
    private static long TIME_BETWEEN_UPDATES;

    static {
        if (Configuration.isDebug()) {
        }
        TIME_BETWEEN_UPDATES = 2 * 1000; // 2 seconds
    }

    private long mLastLocationUpdate;

    private LatLng mLastLatLng;
    /**
     * The start methods store the intents they launch, and stopSendingCourierLocationUpdates stops
     * the services by these same intents; each stays null until its start method first runs.
     */
    private Intent mCourierStatusUpdateWithLocationServiceIntent;
    private Intent mCourierLocationUpdateServiceIntent;
    private CourierLocationUpdateService mCourierLocationUpdateService;
    private CourierStatusUpdateWithLocationService mCourierStatusUpdateWithLocationService;
    private Context mContext;
    private PubNubSubscriber mSubscriber;
    private LocationListener mLocationListener;
    private KangooLocationManager mKangooLocationManager;
    private LastLocationBroadcastReceiver mLastLocationBroadcastReceiver;

    /**
     * Creates the instance only on the first call and registers it with the default EventBus at
     * that moment, so later calls return the same object without registering it a second time.
     */
    protected static CourierSession initializeCourierSession() {
        if (mInstance == null) {
            mInstance = new CourierSession();
            EventBus.getDefault().register(currentCourierSession());
        }
        return mInstance;
    }

    public CourierSession() {
    }

    /**
     * Fields are read back in a fixed order (two ints, one long, then three parcelables), which
     * must match the order they were written, or values land in the wrong fields. The constructor
     * also stores the application as the context and registers a new last-location receiver with
     * it.
     */
    protected CourierSession(Parcel in) {
        mNumDeliveries = in.readInt();
        mNumDeliveriesHours = in.readInt();
        mLastLocationUpdate = in.readLong();
        mLastLatLng = in.readParcelable(LatLng.class.getClassLoader());
        mCourierStatusUpdateWithLocationServiceIntent = in.readParcelable(Intent.class.getClassLoader());
        mCourierLocationUpdateServiceIntent = in.readParcelable(Intent.class.getClassLoader());

        if (mLastLocationBroadcastReceiver == null) {
            mLastLocationBroadcastReceiver = new LastLocationBroadcastReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        mContext = KangooApplication.getApp();
        mContext.registerReceiver(mLastLocationBroadcastReceiver, intentFilter);
    }

    public void setNumDeliveries(int numDeliveries) {
        mNumDeliveries = numDeliveries;
    }

    public int getNumDeliveries() {
        return mNumDeliveries;
    }

    public void setNumDeliveriesHours(int numDeliveriesHours) {
        mNumDeliveriesHours = numDeliveriesHours;
    }

    public int getNumDeliveriesHours() {
        return mNumDeliveriesHours;
    }

    /**
     * Does nothing and never calls back when there is no current user. The server status change
     * comes first, and only once it succeeds is the status-with-location service started and the
     * result passed on. A null callback is allowed on both paths.
     */
    public void goOnline(final Context context, final TaskHandler<User> callback) {
        LogsUtil.d(LOG_TAG, "goOnline()");

        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            updateCourierStatusHelper(user, true, new TaskHandler<User>() {
                @Override
                public void onSuccess(final User result) {
                    LogsUtil.i(LOG_TAG, "goOnline() - success");

                    sendOnlineStatusWithLocation(context);

                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(final Throwable errorMessage) {
                    LogsUtil.e(LOG_TAG, "onFailure() - " + Utils.getErrorLabel(errorMessage));
                    if (callback != null) {
                        callback.onFailure(errorMessage);
                    }
                }
            });
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(final Context context) {
        mContext = context;
    }

    /**
     * Failure is only logged, so local state and services stay as they were. On success the
     * request queue and active delivery are cleared, then the services are stopped with the stored
     * context rather than a passed one.
     */
    public void goOffline() {
        LogsUtil.d(LOG_TAG, "goOffline()");
        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            updateCourierStatusHelper(user, false, new TaskHandler<User>() {
                @Override
                public void onSuccess(final User result) {
                    LogsUtil.i(LOG_TAG, "goOffline() - success");
                    clearState();
                    stopSendingCourierLocationUpdates(getContext());
                }

                @Override
                public void onFailure(final Throwable errorMessage) {
                    LogsUtil.e(LOG_TAG, "onFailure() - " + Utils.getErrorLabel(errorMessage));
                }
            });
        }
    }

    /**
     * The location service needs a current user, but the subscription below is made either way,
     * for the delivery held by ApplicationSession rather than this class's own field.
     */
    public void goIntoAcceptedState() {
        LogsUtil.d(LOG_TAG, "goIntoAcceptedState()");

        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            startSendingCourierLocationUpdates(getContext());
        } else {
            LogsUtil.w(LOG_TAG, "unable to goOnline() - User is null");
        }
        startListeningForDeliveryUpdates(ApplicationSession.currentSession().getActiveDelivery());
    }

    /**
     * If the approved delivery type key is empty, no request is sent and the callback is told of
     * the failure.
     */
    private void updateCourierStatusHelper(User user, boolean online, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateCourierStatusHelper()");
        // The key is sent with every status change, so both going online and going offline depend
        // on it.
        String approvedDeliveryType = user.getApprovedDeliveryTypeKey();
        if (!StringUtils.isStringEmpty(approvedDeliveryType)) {
            KangooServiceManager manager = KangooServiceManager.getInstance();
            manager.updateCourierStatus(user, online, approvedDeliveryType, callback);
        } else {
            LogsUtil.w(LOG_TAG, "unable to updateCourierStatus because there is no approved delivery vehicles");
            callback.onFailure(new Exception("There is no approved delivery vehicle"));
        }
    }

    /**
     * Each call builds a new explicit intent and replaces the stored one, so
     * stopSendingCourierLocationUpdates stops by the intent of the last start.
     */
    public void sendOnlineStatusWithLocation(Context context) {
        LogsUtil.i(LOG_TAG, "sendOnlineStatusWithLocation()");

        mCourierStatusUpdateWithLocationServiceIntent = new Intent(
                Intent.ACTION_SYNC,
                null,
                context,
                CourierStatusUpdateWithLocationService.class);
        context.startService(mCourierStatusUpdateWithLocationServiceIntent);
    }

    public void startSendingCourierLocationUpdates(Context context) {
        LogsUtil.i(LOG_TAG, "startSendingCourierLocationUpdates()");
        mCourierLocationUpdateServiceIntent = new Intent(
                Intent.ACTION_SYNC,
                null,
                context,
                CourierLocationUpdateService.class);
        context.startService(mCourierLocationUpdateServiceIntent);
    }

    /**
     * Only services started through the stored intents are stopped; the intents are kept
     * afterwards, so a second call just asks to stop them again.
     */
    public void stopSendingCourierLocationUpdates(Context context) {
        LogsUtil.d(LOG_TAG, "stopSendingCourierLocationUpdates()");
        if (mCourierStatusUpdateWithLocationServiceIntent != null) {
            context.stopService(mCourierStatusUpdateWithLocationServiceIntent);
        }
        if (mCourierLocationUpdateServiceIntent != null) {
            context.stopService(mCourierLocationUpdateServiceIntent);
        }
    }

    public void setActiveDelivery(Delivery delivery) {
        mActiveDelivery = delivery;
    }

    public Delivery getActiveDelivery() {
        return mActiveDelivery;
    }

    /**
     * Leaves the user record, the running services and the delivery subscription as they are.
     */
    public void clearState() {
        setActiveDelivery(null);
        mCourierDeliveryRequestEvents.clear();
    }

    public void addCourierDeliveryRequestEvents(final CourierDeliveryRequestEvent event) {
        mCourierDeliveryRequestEvents.add(event);
    }

    /**
     * Registered in initializeCourierSession; each posted CourierDeliveryRequestEvent is appended
     * to the queue.
     */
    @Subscribe
    public void onCourierDeliveryRequestEvent(CourierDeliveryRequestEvent event) {
        addCourierDeliveryRequestEvents(event);
    }

    public LatLng getLastLatLng() {
        return mLastLatLng;
    }

    public void setLastLatLng(LatLng lastLatLng) {
        mLastLatLng = lastLatLng;
    }

    /**
     * When the incoming delivery has an empty remote id it copies the id of the current active
     * delivery, so one must already be set in that case. For example, an incoming delivery with an
     * empty remote id, while an active delivery with a remote id is set, takes that id before it
     * is saved. The delivery is saved before the user stores its id, and the user moves to
     * PICKUP_ENROUTE.
     */
    public void acceptDelivery(Context context, Delivery delivery) {
        LogsUtil.d(LOG_TAG, "acceptDelivery()");
        //if this delivery has no remote ID set, take it from mActiveDelivery
        String remId = delivery.getRemoteId();
        if (StringUtils.isStringEmpty(remId)) {
            delivery.setRemoteId(mActiveDelivery.getRemoteId());
        }
        setActiveDelivery(delivery);
        delivery.setDeliveryStatus(DeliveryStatus.IN_PROGRESS);
        delivery.save();
        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            user.setDeliveryMode(DeliveryMode.PICKUP_ENROUTE);
            user.setActiveDeliveryId(delivery.getId());
            user.save();
        }
        goIntoAcceptedState();
    }

    /**
     * An active delivery id of -1 marks the user as having none; the location service and delivery
     * subscription are not stopped here.
     */
    public void rejectDelivery(DeliveryMode courierMode) {
        LogsUtil.d(LOG_TAG, "rejectDelivery()");
        setActiveDelivery(null);
        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            user.setDeliveryMode(courierMode);
            user.setActiveDeliveryId(-1L);
            user.save();
        }
    }

    /**
     * Rejecting with no mode leaves the courier ONLINE, while the no-argument dropOffDelivery puts
     * the courier OFFLINE.
     */
    public void rejectDelivery() {
        LogsUtil.d(LOG_TAG, "rejectDelivery() - online");
        rejectDelivery(DeliveryMode.ONLINE);
    }

    /**
     * Unlike rejectDelivery, the user is saved before the active delivery is cleared; neither step
     * stops the services or the subscription.
     */
    public void dropOffDelivery(DeliveryMode courierMode) {
        LogsUtil.d(LOG_TAG, "dropOffDelivery()");
        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            user.setDeliveryMode(courierMode);
            user.setActiveDeliveryId(-1L);
            user.save();
        }
        setActiveDelivery(null);
    }

    public void dropOffDelivery() {
        LogsUtil.d(LOG_TAG, "dropOffDelivery() - offline");
        dropOffDelivery(DeliveryMode.OFFLINE);
    }

    /**
     * Stopping first keeps only one subscriber live: the old one unsubscribes from its channel
     * before a new one subscribes to the given delivery, which must be non-null.
     */
    public void startListeningForDeliveryUpdates(Delivery delivery) {
        //make sure its stopped
        stopListeningForDeliveryUpdates();

        //start listening to the new delivery
        mSubscriber = new PubNubSubscriber();
        mSubscriber.subscribeToDeliveryUpdates(delivery);
    }

    /**
     * True means a subscriber existed; the field is not cleared, so later calls keep returning
     * true.
     */
    public boolean stopListeningForDeliveryUpdates() {
        boolean stopped = false;
        if (mSubscriber != null) {
            mSubscriber.stopListeningForDeliveryUpdates();
            stopped = true;
        }
        return stopped;
    }

    /**
     * As an inner class it writes the enclosing session's last position, taken from the LatLng
     * extra under the key lastLatLng.
     */
    public class LastLocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mLastLatLng = (LatLng) intent.getExtras().get("lastLatLng");
        }
    }
}
