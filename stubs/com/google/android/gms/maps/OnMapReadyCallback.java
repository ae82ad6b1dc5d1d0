// Stand-in for the maps service: the map renderer is not rebuilt (see README).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
