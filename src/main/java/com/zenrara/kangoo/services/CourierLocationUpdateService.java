/*
 * Throttles location fixes from the app's shared location manager and passes each accepted one to
 * the courier session, the event bus and the server. Each handled intent builds a listener,
 * unregisters the one kept in the static field from an earlier run, stores the new one there and
 * registers it, so repeated starts leave one active listener. The listener stays registered after
 * onHandleIntent returns. Each accepted fix updates mLastLatLng, then the courier session, then
 * posts a CourierLocationUpdate. For an active delivery with a remote id it also sends the
 * position through KangooServiceManager, and the result is only logged.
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
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Send courier location updates each 2000 milliseconds
 */
public class CourierLocationUpdateService extends IntentService {

    private static final String LOG_TAG = CourierLocationUpdateService.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between handled fixes; both branches of the debug check give
     * 2000.
     */
    private static long TIME_BETWEEN_UPDATES = Configuration.isDebug() ? 2000 : 2000;
    public static final String LAST_LAT_LONG_STRING = "lastLatLng";

    private LatLng mLastLatLng;
    private KangooLocationManager mKangooLocationManager;
    private LocationListener mLocationListener;
    /**
     * Static so it outlives this service instance, letting a later intent find and unregister the
     * listener an earlier run registered.
     */
    private static LocationListener sLocationListener;
    /**
     * Time in epoch milliseconds of the last accepted fix, where zero means none yet in this run.
     */
    private long mLastLocationUpdate;


    public CourierLocationUpdateService() {
        super(CourierLocationUpdateService.class.getName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogsUtil.i(LOG_TAG, "onHandleIntent()");
        // Resetting to zero makes the first fix of this run always pass the throttle, since
        // currentTime minus 0 is far above 2000.
        mLastLocationUpdate = 0;
        mKangooLocationManager = KangooApplication.getApp().getKangooLocationManager();

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {

                long currentTime = System.currentTimeMillis();
                long gapTime = 0;
                gapTime = currentTime - mLastLocationUpdate;

                // Strictly greater: with the last accepted fix at T, a fix at T+2000 is dropped
                // and one at T+2001 is accepted. Dropped fixes change nothing, not even the stored
                // time, so the gap is always measured from the last accepted fix.
                if (gapTime > TIME_BETWEEN_UPDATES) {

                    mLastLocationUpdate = currentTime;
                    setLastLatLng(location);
                    // After an invalid fix, mLastLatLng keeps the previous position, or null
                    // before any valid fix. The session then gets that older value.
                    final LatLng latlng = mLastLatLng;
                    ApplicationSession.currentSession().currentCourierSession().setLastLatLng(mLastLatLng);

                    if (latlng != null) {
                        EventBus.getDefault().post(new CourierLocationUpdate(latlng));
                    }

                    Delivery delivery = ApplicationSession.currentSession().currentCourierSession().getActiveDelivery();
                    User user = ApplicationSession.currentSession().getCurrentUser();
                    // The server is updated only for an active delivery that already has a remote
                    // id, and only with a valid fix.
                    if (delivery != null && !StringUtils.isStringEmpty(delivery.getRemoteId()) && Utils.isValidLocation(location)) {
                        // latlng is non-null here, because the valid-location check above means
                        // setLastLatLng has just stored this same fix.
                        KangooServiceManager.getInstance().updateDeliveryLocation(user, delivery.getRemoteId(), latlng, new TaskHandler<User>() {

                            @Override
                            public void onSuccess(User user) {
                                LogsUtil.i(LOG_TAG, "sendCourierLocationUpdate() - success");
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                LogsUtil.e(LOG_TAG, "sendCourierLocationUpdate() - onFailure() - " + Utils.getErrorLabel(error));
                            }
                        });
                    }
                }
            }

        };

        // One listener at a time: the one left by an earlier delivery goes.
        mKangooLocationManager.removeListener(sLocationListener);
        sLocationListener = mLocationListener;
        mKangooLocationManager.addListener(mLocationListener);
    }

    /**
     * Ignores fixes that Utils.isValidLocation rejects, so mLastLatLng only ever holds a valid
     * position, or stays null until the first one.
     */
    private void setLastLatLng(Location location) {
        if (Utils.isValidLocation(location)) {
            mLastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

}
