/*
 * Plays back a recorded route as fake location updates, alternating between two route files on
 * successive loads. connect() starts a thread that reads the next XML route through Utils.getXml
 * and parses its latitude and longitude pairs into a synchronized list. It then schedules a task
 * that every 1000 ms takes the head of that list and posts it to a handler thread, which hands the
 * point to every registered listener. disconnect() clears the flag and the list and shuts the
 * executor down. The next connect() gets a new executor and loads the other route file.
 */
package com.zenrara.kangoo.sensor;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MockLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        KangooLocationManager
{
    private static final String LOG_TAG = MockLocationManager.class.getSimpleName();

    private LocationListener mInternalLocationListener;
    public LocationRequest mLocationRequest;

    /**
     * Period of the playback task in milliseconds, so one route point is reported per second.
     */
    private static final int LOCATION_UPDATE_CADENCE = 1000;

    /**
     * Route files read through Utils.getXml; the pickup route plays on the first load, and after
     * that the two alternate.
     */
    protected static final String PICKUP_FILE_NAME = "start_location_to_pickup.xml";
    protected static final String DESTINATION_FILE_NAME = "pickup_to_destination.xml";

    // Filled by connect's thread, read and trimmed by the playback task's thread.
    private List<Location> mLocationUpdates = Collections.synchronizedList(new ArrayList<Location>());
    private Queue<Location> mLocationUpdatesQueue = new ConcurrentLinkedQueue<>();

    /**
     * Chooses which route the next internalConnect loads. It flips on every load: false loads the
     * pickup route, and true loads the destination route.
     */
    private boolean mPickupCompleted = false;
    /**
     * Gate checked by both the XML parse loop and the playback task; clearing it stops parsing
     * early and makes every later tick send nothing.
     */
    private boolean mConnected = false;

    private enum HandlerMessage
    {
        LOCATION_UPDATE;

        /**
         * Maps Message.what back to the enum. A number outside 0 to the count of values minus one
         * is logged and rejected with IllegalArgumentException, which handleMessage catches; with
         * one value, only 0 is accepted.
         */
        private static HandlerMessage valueOf(int ordinal) {
            if ((ordinal < 0) || (ordinal >= HandlerMessage.values().length)) {

                LogsUtil.e(LOG_TAG, "HandlerMessage.valueOf: unrecognized message: " + ordinal);

                throw new java.lang.IllegalArgumentException();
            }

            return HandlerMessage.values()[ordinal];
        }
    }

    /**
     * Wraps a Location so it can travel as Message.obj from the playback thread to the handler
     * thread.
     */
    private class LocationContainer
    {
        LocationContainer(Location location) {
            mLocation = location;
        }

        public Location mLocation;
    }

    /**
     * Runs on the HandlerThread started in the constructor, so listener callbacks happen there and
     * not on the executor thread.
     */
    private class MockLocationManagerHandler extends Handler
    {
        MockLocationManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                HandlerMessage m = HandlerMessage.valueOf(msg.what);

                switch(m) {

                    case LOCATION_UPDATE:

                        LocationContainer locationContainer = (LocationContainer) msg.obj;

                        internalLocationUpdate(locationContainer);

                        break;
                }
            }
            catch (Throwable e) {

                // Any failure, including an unknown message code or a listener that throws, is
                // logged so the handler thread keeps running.
                LogsUtil.e(LOG_TAG, "MockLocationManager.handleMessage(): call " + msg.what + " unexpected exception: ", e);
            }
        }
    }

    private ScheduledExecutorService mExecutorService;
    private ScheduledFuture<?> mPlayback;

    private List<LocationListener> mLocationListenerList;

    private Context mContext;
    private Handler mHandler;

    public MockLocationManager(Context context) {

        mContext = context;
        LogsUtil.d(LOG_TAG, "MockLocationManager()");

        // The thread is started first, since getLooper gives a looper only for a started thread.
        HandlerThread ht = new HandlerThread("MockLocationManager Thread");
        ht.start();

        // NOTE: using ht here for thread association
        mHandler = new MockLocationManagerHandler(ht.getLooper());

        mInternalLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                notifyListeners(location);
            }
        };

        // Listeners are added and removed on the UI thread while the handler thread notifies them.
        mLocationListenerList = new CopyOnWriteArrayList<>();

        // Runs the playback task; sendLocationUpdates replaces it after disconnect shuts it down.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    private void internalLocationUpdate(MockLocationManager.LocationContainer locationContainer)
    {
        notifyListeners(locationContainer.mLocation);
    }

    private void init() {

    }

    @Override
    public void connect() {

        LogsUtil.d(LOG_TAG, ": connect()");

        // Reading and parsing the route run on a separate thread, so the caller does not wait for
        // them.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                internalConnect();
            }
        });

        thread.start();
    }

    private void internalConnect() {

        // Drops whatever remains of the previous route before the next one is read in.
        mLocationUpdates.clear();

        String locationString;

        // Example: the first call sees false, sets true and loads the pickup route; the next call
        // sees true, sets false and loads the destination route.
        if (false  == mPickupCompleted) {

            mPickupCompleted = true;

            locationString = Utils.getXml(mContext, PICKUP_FILE_NAME);
        }
        else {

            mPickupCompleted = false;

            locationString = Utils.getXml(mContext, DESTINATION_FILE_NAME);
        }

        // Set before parsing, because the parse loop runs only while this is true. A parse error
        // clears it, so playback is still scheduled but sends nothing.
        mConnected = true;

        /**
         * Read location updates
         */
        try {

            loadLocationUpdates(locationString);
        }
        catch (XmlPullParserException e) {

            LogsUtil.w(LOG_TAG, "XmlPullParserException: " + Utils.getErrorLabel(e));

            mConnected = false;
        }
        catch (IOException e) {

            LogsUtil.w(LOG_TAG, "IOException: " + Utils.getErrorLabel(e));

            mConnected = false;
        }

        // Scheduled even after a failed parse; the task then finds the flag cleared and posts no
        // point.
        sendLocationUpdates();
    }

    /**
     * Shortcut that loads the route to the destination location directly.
     */
    public void loadDestinationLocation() {

        // Forcing true makes internalConnect take its destination branch, which then resets the
        // flag to false. Unlike connect, this runs on the caller's thread.
        mPickupCompleted = true;

        internalConnect();
    }

    private void sendLocationUpdates() {

        // NOTE - using scheduled executor to make sure tasks don't overlap in case of repeated slow execution
        // One playback task at a time: the previous route's task is cancelled.
        if (mPlayback != null) {
            // Cancelling the previous task means only one task reads the list at a time.
            mPlayback.cancel(false);
        }

        // disconnect() shut the executor down; a later connect() gets a new one.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        // The first run is immediate (delay 0), and later runs follow every
        // LOCATION_UPDATE_CADENCE ms. Runs of this one task never overlap on the single-thread
        // executor.
        mPlayback = mExecutorService.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {

                // Locks the synchronized list on its own lock, so the size check, the read and the
                // removal act as one step against clear() on other threads.
                synchronized (mLocationUpdates) {
                    if (mConnected &&  mLocationUpdates.size() > 0) {

                        // Only the head point is posted; listeners are called on the handler
                        // thread, not on this executor thread.
                        mHandler.obtainMessage(MockLocationManager.HandlerMessage.LOCATION_UPDATE.ordinal(), new LocationContainer(mLocationUpdates.get(0))).sendToTarget();

                        // The route's last point stays and keeps being reported, as a device that has
                        // stopped still reports where it is.
                        if (mLocationUpdates.size() > 1) {
                            // Example: a route of A, B, C reports A, B and C, then C again on
                            // every later tick until disconnect.
                            mLocationUpdates.remove(0);
                        }
                    }
                }
            }

        }, 0, LOCATION_UPDATE_CADENCE, TimeUnit.MILLISECONDS);
    }

    /**
     * Parse location XML resource file entries and push to the updates list.
     *
     * @param locationString
     * @return TRUE - operation succeeded, FALSE - operation failed
     *
     */
    private boolean loadLocationUpdates(String locationString) throws XmlPullParserException, IOException
    {
        // A new namespace-aware pull parser reads the whole route string from memory.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput( new StringReader(locationString) );
        int eventType = xpp.getEventType();

        // These flags record whether the last start tag was latitude or longitude, so the next
        // TEXT event is taken as that coordinate.
        boolean bParsingLatitude = false;
        boolean bParsingLongitude = false;
        String latitude = null;
        String longitude = null;

        /**
         * Loop on XML resource
         */
        while (eventType != XmlPullParser.END_DOCUMENT &&
                mConnected == true) {

            if (eventType == XmlPullParser.START_DOCUMENT) {

            } else if (eventType == XmlPullParser.END_DOCUMENT) {

            } else if (eventType == XmlPullParser.START_TAG) {

                if ("latitude".equals(xpp.getName())) {
                    bParsingLatitude = true;
                }
                else if ("longitude".equals(xpp.getName())) {
                    bParsingLongitude = true;
                }
                else {
                    // Any other start tag cancels a pending coordinate, so text inside that tag is
                    // not read as one.
                    bParsingLatitude = false;
                    bParsingLongitude = false;
                }
            } else if (eventType == XmlPullParser.END_TAG) {

            } else if (eventType == XmlPullParser.TEXT) {

                if (bParsingLatitude) {

                    latitude = xpp.getText();

                    bParsingLatitude = false;
                }
                else if (bParsingLongitude) {

                    // A point is produced only when longitude text arrives; it pairs with the
                    // latitude read most recently since the last point.
                    longitude = xpp.getText();

                    // NOTE: the code assumes latitude is followed by longitude -- always!

                    String laStr = latitude;
                    String loStr = longitude;

                    // Pairs with an empty or missing coordinate are skipped. Example: latitude
                    // text 1.5 followed by longitude text 2.5 adds one Location at (1.5, 2.5).
                    if (!StringUtils.isStringEmpty(laStr) && !StringUtils.isStringEmpty(loStr)) {
                        // The provider name is empty; only latitude and longitude are set.
                        Location location = new Location("");

                        location.setLatitude(Double.valueOf(laStr));
                        location.setLongitude(Double.valueOf(loStr));

                        mLocationUpdates.add(location);
                    }

                    bParsingLongitude = false;

                    // Reset, so the next point needs both a fresh latitude and a fresh longitude.
                    latitude = null;
                    longitude = null;
                }
            }

            eventType = xpp.next();
        }

        return true;
    }

    @Override
    public void disconnect() {

        LogsUtil.i(LOG_TAG, "disconnect()");

        // Clearing the flag stops a parse still in progress and makes any tick still running post
        // nothing.
        mConnected = false;

        mLocationUpdates.clear();

        // Under the executor's default policy, shutdown also cancels the periodic playback task;
        // the next connect makes a new executor.
        mExecutorService.shutdown();
    }

    protected void requestLocationUpdates() {
        LogsUtil.i(LOG_TAG, "requestLocationUpdates()");
    }

    @Override
    public void onConnected(Bundle dataBundle) {

        LogsUtil.i(LOG_TAG, "loadLocationUpdates()");
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogsUtil.d(LOG_TAG, "onConnectionFailed()");
        // Stops playback the same way an explicit disconnect does.
        disconnect();
    }

    @Override
    public void addListener(LocationListener locationListener) {
        mLocationListenerList.add(locationListener);
    }

    @Override
    public void removeListener(LocationListener locationListener) {
        mLocationListenerList.remove(locationListener);

        if (mLocationListenerList != null && mLocationListenerList.size() == 0) {
        }
    }

    /**
     * Called on the handler thread for each point played back.
     */
    private void notifyListeners(Location location) {

        // A copy is iterated, since a listener may remove itself when called
        for (LocationListener locationListener : new ArrayList<>(mLocationListenerList)) {

            locationListener.onLocationChanged(location);
        }
    }
}
