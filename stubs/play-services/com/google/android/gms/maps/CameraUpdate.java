// Stand-in for Google Maps' CameraUpdate: a move of the camera, worked out against the map's
// current camera and size when GoogleMap.moveCamera/animateCamera applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
