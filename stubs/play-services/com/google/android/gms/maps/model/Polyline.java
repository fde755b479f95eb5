// Stand-in for Google Maps' Polyline: a line the (undrawn) GoogleMap keeps in its list until it
// is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final String mId;
    private final Collection<Polyline> mMapPolylines;
    private List<LatLng> mPoints;
    private int mColor;
    private float mWidth;
    private boolean mVisible;

    /** Made by GoogleMap.addPolyline, which passes its own list of polylines. */
    public Polyline(String id, PolylineOptions options, Collection<Polyline> mapPolylines) {
        mId = id;
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mVisible = options.isVisible();
    }

    public String getId() {
        return mId;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mMapPolylines.remove(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polyline && mId.equals(((Polyline) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
