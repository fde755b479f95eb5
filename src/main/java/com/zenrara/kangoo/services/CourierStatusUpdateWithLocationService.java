/*
 * Takes a single location fix and uses it to report the courier as online together with that
 * position. Each handled intent registers a listener on the shared location manager, and the
 * listener unregisters itself on its first callback, so it acts once per intent. That callback
 * stores the fix in mLastLatLng and the courier session and posts a CourierLocationUpdate. When
 * the current user has an approved delivery type key, it also sends the online status and position
 * through KangooServiceManager, and the result is only logged.
 */
package com.zenrara.kangoo.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.eventbus.models.CourierLocationUpdate;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a Courier Status update with a location
 */
public class CourierStatusUpdateWithLocationService extends IntentService {

    private static final String LOG_TAG = CourierStatusUpdateWithLocationService.class.getSimpleName();
    public static final String LAST_LAT_LONG_STRING = "lastLatLng";

    private LatLng mLastLatLng;
    private KangooLocationManager mKangooLocationManager;
    private LocationListener mLocationListener;
    /**
     * Set to true in onHandleIntent before the listener can fire, so every request sent from this
     * service reports online.
     */
    private boolean mOnlineStatus;


    public CourierStatusUpdateWithLocationService() {
        super(CourierStatusUpdateWithLocationService.class.getName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogsUtil.i(LOG_TAG, "onHandleIntent()");
        mOnlineStatus = true;
        mKangooLocationManager = KangooApplication.getApp().getKangooLocationManager();

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {

                // Removed before anything else, so even a fix that arrives with no current user
                // ends this one-shot listener and later fixes are not handled.
                mKangooLocationManager.removeListener(this);

                User user = ApplicationSession.currentSession().getCurrentUser();
                if (user != null) {
                    final String approvedDeliveryTypeKey = user.getApprovedDeliveryTypeKey();

                    // An invalid fix leaves mLastLatLng unchanged, so the session and the event
                    // get the previous position, or null before any valid fix.
                    setLastLatLng(location);
                    final LatLng latlng = mLastLatLng;
                    ApplicationSession.currentSession().currentCourierSession().setLastLatLng(mLastLatLng);

                    if (latlng != null) {
                        EventBus.getDefault().post(new CourierLocationUpdate(latlng));
                    }

                    if (!StringUtils.isStringEmpty(approvedDeliveryTypeKey)) {

                        KangooServiceManager serviceManager = KangooServiceManager.getInstance();

                        // The position sent is built from this fix's own coordinates, not from
                        // mLastLatLng, so it does not pass through the validity check.
                        serviceManager.sendOnlineStatusAndUpdateLocation(
                                mOnlineStatus,
                                user,
                                approvedDeliveryTypeKey,
                                new LatLng(location.getLatitude(), location.getLongitude()),
                                new TaskHandler<User>() {
                                    @Override
                                    public void onSuccess(User user) {
                                        LogsUtil.i(LOG_TAG, "sendOnlineStatus() - success");
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        String errorMessage = Utils.getErrorMessage(error);
                                        LogsUtil.e(LOG_TAG, "sendOnlineStatus() - onFailure() - " + errorMessage);
                                    }
                                });
                    }
                }
            }
        };

        // No earlier listener is removed first; each intent adds its own, and each one removes
        // only itself after one fix.
        mKangooLocationManager.addListener(mLocationListener);
    }

    private void setLastLatLng(Location location) {
        if (Utils.isValidLocation(location)) {
            mLastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

}
