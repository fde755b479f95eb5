/*
 * Helpers for a Google map: camera moves centred at zoom 16, finding the newest last known fix
 * across enabled providers, and marker icons rendered from a layout. The camera helpers treat a
 * null map or target as a no-op. moveCamera catches the IllegalStateException a map can raise
 * before layout. The two public location getters share getNewestLastKnownLocation and differ only
 * in returning a Location or a LatLng.
 */
package com.zenrara.kangoo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.R;

public class MapUtil {

    private static final String LOG_TAG = MapUtil.class.getSimpleName();

    private static final float DEFAULT_ZOOM = 16f;

    /**
     * Measured size of the home map, set by HomeFragment.refreshMap; 0 until then.
     */
    public static int MAP_WIDTH;
    public static int MAP_HEIGHT;

    /**
     * Animates the camera to location on the UI thread. A null map or location does nothing.
     */
    public static void zoomToMyLocation(Activity activity, final GoogleMap googleMap, Location location) {
        if (googleMap == null || location == null) {
            LogsUtil.w(LOG_TAG, "zoomToMyLocation(): no map or location");
            return;
        }
        // The LatLng is built before posting, so the Runnable captures fixed coordinates rather
        // than the mutable Location object.
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        Runnable zoom = new Runnable() {
            @Override
            public void run() {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
            }
        };
        // Without an activity the animation runs on the calling thread, which must then already be
        // the UI thread because the map is touched directly.
        if (activity != null) {
            activity.runOnUiThread(zoom);
        } else {
            zoom.run();
        }
    }

    public static void zoomToLocationImmediately(LatLng latLng, GoogleMap googleMap) {
        if (googleMap == null || latLng == null) {
            LogsUtil.w(LOG_TAG, "zoomToLocationImmediately(): no map or location");
            return;
        }
        // Unlike zoomToMyLocation, this jumps without animation on the caller's thread, and it
        // goes through moveCamera so an IllegalStateException is logged rather than thrown.
        moveCamera(googleMap, CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
    }

    /**
     * A bounds update without a size fails while the map has not been laid out; that is logged
     * and the camera stays where it is.
     */
    public static void moveCamera(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        if (googleMap == null || cameraUpdate == null) {
            return;
        }
        try {
            googleMap.moveCamera(cameraUpdate);
        } catch (IllegalStateException e) {
            LogsUtil.w(LOG_TAG, "moveCamera() failed", e);
        }
    }

    public static Location getLastKnownLocation(Activity activity) {
        return activity == null ? null : getNewestLastKnownLocation(activity);
    }

    public static LatLng getLastKnownLatLng(Context context) {
        Location location = context == null ? null : getNewestLastKnownLocation(context);
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * The most recent of the providers' last fixes, or null when there is none or no permission.
     */
    private static Location getNewestLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers, and their cached fixes are compared
            // by timestamp. For example, a gps fix at time 1000 loses to a network fix at 2000.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the loop early, and any newest fix found before the
            // exception is still returned.
            LogsUtil.w(LOG_TAG, "No location permission", e);
        }
        return newest;
    }

    /**
     * Inflates layoutRes (R.id.text and R.id.icon filled with text and drawableRes), draws it to a
     * bitmap and returns a marker at latLng with that icon.
     */
    public static MarkerOptions createDrawableMapMarkerFromView(Activity activity, int layoutRes, LatLng latLng, String text, int drawableRes) {
        View markerView = activity.getLayoutInflater().inflate(layoutRes, null);
        TextView textView = (TextView) markerView.findViewById(R.id.text);
        if (textView != null) {
            textView.setText(text);
        }
        ImageView iconView = (ImageView) markerView.findViewById(R.id.icon);
        // Both child lookups are optional, so layouts without R.id.text or R.id.icon still render.
        if (iconView != null) {
            iconView.setImageResource(drawableRes);
        }

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerView.measure(unspecified, unspecified);
        // Measuring with UNSPECIFIED gives the view its natural size; a zero size is raised to 1
        // because createBitmap rejects a zero width or height.
        int width = Math.max(1, markerView.getMeasuredWidth());
        int height = Math.max(1, markerView.getMeasuredHeight());
        markerView.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Layout must come before draw so the children have positions; drawing onto a canvas
        // backed by the bitmap turns the view into the marker's pixels.
        markerView.draw(new Canvas(bitmap));

        return new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }
}
