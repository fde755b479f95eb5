// Stand-in for Google Maps' CameraUpdateFactory: camera moves to a point, a zoom level, or the
// largest zoom that shows a LatLngBounds (Web Mercator, as the real map). A bounds move on a map
// that has no size yet only centres on the bounds instead of failing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each factory method only wraps a Move, so the new position is worked out when the map applies
 * the update; newLatLng, zoomTo and zoomBy therefore build on the camera as it is then, not when
 * the update was made, and the bounds move reads the view's size at that moment too.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition.Builder(current).target(target).build();
            }
        });
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(CameraPosition.fromLatLngZoom(target, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition.Builder(current).zoom(zoom).build();
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1.0f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1.0f);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition.Builder(current).zoom(current.zoom + amount).build();
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, -1, -1, padding);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
                                               final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                int w = (width < 0 ? projection.getWidth() : width) - 2 * padding;
                int h = (height < 0 ? projection.getHeight() : height) - 2 * padding;
                float zoom = current.zoom;
                if (w > 0 && h > 0) {
                    double east = bounds.northeast.longitude;
                    if (east < bounds.southwest.longitude) {
                        east += 360.0;
                    }
                    double spanX = (east - bounds.southwest.longitude) / 360.0;
                    double spanY = Projection.mercatorY(bounds.southwest.latitude)
                            - Projection.mercatorY(bounds.northeast.latitude);
                    double scale = Math.min(w / Math.max(spanX, 1e-9), h / Math.max(spanY, 1e-9));
                    zoom = (float) (Math.log(scale / projection.getTileSize()) / Math.log(2));
                }
                zoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
                return CameraPosition.fromLatLngZoom(bounds.getCenter(), zoom);
            }
        });
    }
}
