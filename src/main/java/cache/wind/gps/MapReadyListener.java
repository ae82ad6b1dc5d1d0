/*
 * Finishes MapFragment's setup once the Google map is ready, first storing the map on the
 * fragment. If the fragment can show the map, the fragment becomes its location source and its
 * camera and click listener, gestures and zoom controls are turned off, setUpMap runs and the
 * fragment registers for GPS updates. Otherwise a dialog that cannot be cancelled shows
 * R.string.bs, and its single button is handled by MapDialogClickListener.
 */
package cache.wind.gps;

import android.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyListener implements OnMapReadyCallback {
    final MapFragment mapFragment;

    MapReadyListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment.googleMap = googleMap;
        if (mapFragment.canShowMap()) {
            if (mapFragment.googleMap != null) {
                // The my-location layer is enabled only with location permission; the rest of the
                // setup runs either way.
                if (mapFragment.hasLocationPermission(mapFragment.getContext()))
                    mapFragment.googleMap.setMyLocationEnabled(true);
                mapFragment.googleMap.setLocationSource(mapFragment);
                mapFragment.googleMap.setOnCameraChangeListener(mapFragment);
                mapFragment.googleMap.setOnMapClickListener(mapFragment);
                mapFragment.googleMap.setOnMapLongClickListener(mapFragment);
                mapFragment.googleMap.setOnMyLocationButtonClickListener(mapFragment);
                mapFragment.googleMap.getUiSettings().setAllGesturesEnabled(false);
                mapFragment.googleMap.getUiSettings().setZoomControlsEnabled(false);
                mapFragment.setUpMap();
                // Registered last, so GPS callbacks arrive only after setUpMap has run.
                if (mapFragment.getActivity() instanceof MainActivity)
                    ((MainActivity) mapFragment.getActivity()).registerGpsListener(mapFragment);
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mapFragment.getActivity());
            dialog.setMessage(mapFragment.getString(R.string.bs));
            dialog.setCancelable(false);
            dialog.setPositiveButton(mapFragment.getString(R.string.br), new MapDialogClickListener(this));
            dialog.create().show();
        }

    }
}
