// Stand-in for Google Maps' Marker: a marker the (undrawn) GoogleMap keeps in its list until it
// is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker stays in the list its map passes in until remove takes it out.
 */
public final class Marker {
    private final String mId;
    private final Collection<Marker> mMapMarkers;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private boolean mVisible;

    /** Made by GoogleMap.addMarker, which passes its own list of markers. */
    public Marker(String id, MarkerOptions options, Collection<Marker> mapMarkers) {
        mId = id;
        mMapMarkers = mapMarkers;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
        mVisible = options.isVisible();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * A null position is simply stored here, whereas the public Marker throws
     * IllegalArgumentException for it.
     */
    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && mId.equals(((Marker) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
