// Stand-in for Google Maps' Projection: turns LatLngs into pixels of the map view and back, with
// the Web Mercator projection at the camera's target and zoom (bearing and tilt not taken into
// account).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final float mDensity;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mDensity = density;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize();
        double dx = (location.longitude - mCamera.target.longitude) / 360.0;
        dx -= Math.floor(dx + 0.5);
        double dy = mercatorY(location.latitude) - mercatorY(mCamera.target.latitude);
        return new Point((int) Math.round(mWidth / 2.0 + dx * world),
                (int) Math.round(mHeight / 2.0 + dy * world));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double lng = mCamera.target.longitude + (point.x - mWidth / 2.0) / world * 360.0;
        double y = mercatorY(mCamera.target.latitude) + (point.y - mHeight / 2.0) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(lat, lng);
    }

    /** The fraction (0 at the top, 1 at the bottom) of the world's height at this latitude. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Pixels of a 256 dp tile, the whole world at zoom 0. */
    double getTileSize() {
        return 256.0 * mDensity;
    }

    private double worldSize() {
        return getTileSize() * Math.pow(2, mCamera.zoom);
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }
}
