// Stand-in for the maps service: the map renderer is not rebuilt (see README).
// A camera move: a new zoom, and a new target unless it is null.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
