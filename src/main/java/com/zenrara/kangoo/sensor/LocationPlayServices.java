/*
 * Supplies real device locations from the Google Play services fused location provider and passes
 * each one to registered listeners. connect() builds a high-accuracy request with a one-second
 * interval and starts the GoogleApiClient. Its onConnected callback first reports the last known
 * location if Utils.isValidLocation accepts it, then registers an internal listener for live
 * updates. That internal listener is the only one registered with the provider, and it relays
 * every location to the listener list. When the Context is an Activity, a failed connection is
 * resolved or reported through it, and the client is then disconnected.
 */
package com.zenrara.kangoo.sensor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationPlayServices implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        KangooLocationManager
{
    private static final String LOG_TAG = LocationPlayServices.class.getSimpleName();

    /**
     * The single listener registered with the fused provider; it relays to mLocationListenerList,
     * so listeners can come and go without touching the client.
     */
    private LocationListener mInternalLocationListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Rebuilt on each connect that finds Play services available; requestLocationUpdates needs it
     * to be set before onConnected runs.
     */
    public LocationRequest mLocationRequest;

    private Location mFallbackLastKnownLocation;

    protected static final String LOCATION_PROVIDER = LocationManager.GPS_PROVIDER;

    protected static final int FASTEST_DIST_INTERVAL = 1;

    protected static final long FASTEST_INTERVAL = 1000;

    protected static final int MILLISECONDS_PER_SECOND = 1000;
    protected static final int FASTEST_INTERVAL_IN_SECONDS = 1;


    /**
     * Request code passed with the resolution intent, so the Activity receives the result of that
     * resolution under this code.
     */
    protected static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    private List<LocationListener> mLocationListenerList;

    private Context mContext;


    public LocationPlayServices(Context context) {
        mContext = context;
        LogsUtil.d(LOG_TAG, "LocationPlayServices()");

        mInternalLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                notifyListeners(location);
            }
        };

        // The client is built once here and reused across connect and disconnect cycles, and this
        // object receives both kinds of connection callback.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mLocationListenerList = new ArrayList<>();
    }

    private void notifyListeners(Location location) {
        // A copy is iterated, since a listener may remove itself when called
        for (LocationListener locationListener : new ArrayList<>(mLocationListenerList)) {
            locationListener.onLocationChanged(location);
        }
    }

    @Override
    public void connect() {
        LogsUtil.d(LOG_TAG, LOG_TAG + ": connect()");

        // A repeated connect while already connected is ignored, so the request is not rebuilt.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LogsUtil.d(LOG_TAG, LOG_TAG + ": already connected, returning");
            // Already connected
            return;
        }

        // Without Play services the client is never connected, so listeners receive nothing.
        if (Utils.areGooglePlayServicesAvailable(mContext)) {
            LogsUtil.d(LOG_TAG, "Location is available");

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Both intervals are 1000 ms, so updates are asked for every second and are never
            // delivered faster than that.
            mLocationRequest.setInterval(FASTEST_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

            // Connecting is asynchronous; the outcome arrives in onConnected or
            // onConnectionFailed.
            mGoogleApiClient.connect();
        } else {
            LogsUtil.d(LOG_TAG, "Location is not available");
        }
    }

    @Override
    public void disconnect() {
        LogsUtil.i(LOG_TAG, "disconnect()");

        // Updates are removed only while the client is connected, and always before the client
        // disconnects; a client still connecting is disconnected too, so it never registers them.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mInternalLocationListener);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Works only while the client is connected and after connect() has built mLocationRequest;
     * onConnected is the place that calls it here.
     */
    protected void requestLocationUpdates() {
        LogsUtil.i(LOG_TAG, "requestLocationUpdates()");

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                mInternalLocationListener
        );
    }


    @Override
    public void onConnected(Bundle dataBundle) {
        LogsUtil.i(LOG_TAG, "onConnected()");

        // Listeners get the last known point at once, if Utils.isValidLocation accepts it, before
        // any live update arrives.
        Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (Utils.isValidLocation(lastKnownLocation)) {
            notifyListeners(lastKnownLocation);
        } else {
            LogsUtil.w(LOG_TAG, "Unable to get LastKnownLocation");
        }

        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogsUtil.i(LOG_TAG, "GoogleApiClient connection has been suspend: reason: " + i);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogsUtil.d(LOG_TAG, "onConnectionFailed()");

        if (null != connectionResult)
            LogsUtil.w(LOG_TAG, "Connection failed, unable to resolve: connectionResult: " + connectionResult.getErrorCode());

        // With a resolution and an Activity, Play services shows its own resolution screen. With
        // an Activity but no resolution, an error dialog for the code is shown instead. With any
        // other context, the failure is only logged.
        if (connectionResult.hasResolution()==true && mContext instanceof Activity) {
            try {
                connectionResult.startResolutionForResult((Activity) mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                LogsUtil.e(LOG_TAG, "playServices connection failed: " + Utils.getErrorLabel(e));
            }
        } else if (mContext instanceof Activity){
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), (Activity) mContext, 1);
            if (errorDialog != null) {
                errorDialog.show();
            }
            LogsUtil.e(LOG_TAG, "connectionResult does not have status code, ErrorCode: " + connectionResult.getErrorCode());
        }

        // Disconnecting after every failure leaves the client idle, so a later connect() starts
        // over.
        disconnect();
    }

    @Override
    public void addListener(LocationListener locationListener) {
        // Duplicates are allowed: a listener added twice is notified twice and needs two removals.
        mLocationListenerList.add(locationListener);
    }

    @Override
    public void removeListener(LocationListener locationListener) {
        mLocationListenerList.remove(locationListener);

        if (mLocationListenerList != null && mLocationListenerList.size() == 0) {
        }
    }
}
