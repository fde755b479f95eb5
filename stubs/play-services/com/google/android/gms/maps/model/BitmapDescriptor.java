// Stand-in for Google Maps' BitmapDescriptor: the image a marker would be drawn with (a bitmap,
// a resource id, or the default marker's hue). Nothing is drawn here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap mBitmap;
    final int mResourceId;
    final float mHue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        mBitmap = bitmap;
        mResourceId = resourceId;
        mHue = hue;
    }
}
