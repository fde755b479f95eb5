// Stand-in for Google Play services' FusedLocationProviderApi (the on-device Play services
// program is absent): requests go to android.location.LocationManager, on every provider but the
// passive one, with the request's fastest interval and smallest displacement; each fix is handed
// to the listener on the caller's looper (the main one if the caller has none).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String LOG_TAG = FusedLocationProviderApi.class.getSimpleName();

    private final Map<LocationListener, android.location.LocationListener> mForwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getLocationManager(client);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(LOG_TAG, "No location permission", e);
        }
        return newest;
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = getLocationManager(client);
        // Play services wants the caller to be a prepared looper thread for these callbacks; this
        // stub falls back to the main looper instead.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        try {
            for (String provider : manager.getAllProviders()) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Only the fastest interval and smallest displacement reach LocationManager.
                    // The request's interval, priority and number of updates are ignored, whereas
                    // Play services uses them to pick sources and to stop after that many fixes.
                    manager.requestLocationUpdates(provider, request.getFastestInterval(),
                            request.getSmallestDisplacement(), forwarder, looper);
                }
            }
        } catch (SecurityException e) {
            Log.w(LOG_TAG, "No location permission", e);
            manager.removeUpdates(forwarder);
            return new PendingResult<>(new Status(Status.ERROR, e.getMessage()));
        }
        mForwarders.put(listener, forwarder);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        android.location.LocationListener forwarder = mForwarders.remove(listener);
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
