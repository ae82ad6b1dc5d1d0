/*
 * Builds a map page in code and acts as that map's location source. Each GPS fix from MainActivity
 * goes to the map's my-location layer while the source is active, and it moves the camera to the
 * fix at the tracked zoom. Camera changes keep that zoom in step, so taps and long presses step
 * from the zoom the map shows. The other GpsListener callbacks are empty.
 */
package cache.wind.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the map with the app's own GPS fixes as its my-location source. Gestures are off, so a
 * tap zooms in and a long press zooms out.
 */
public class MapFragment extends Fragment implements LocationSource, GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMyLocationButtonClickListener, GpsListener {
    /**
     * The starting zoom for setUpMap and the first value of zoom.
     */
    private static final float STREET_ZOOM = 17;

    /**
     * Every camera move here goes through it, so it has to be set before a tap or a fix arrives.
     */
    GoogleMap googleMap;
    /**
     * Non-null only between the map's activate and deactivate calls.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Steps go by one from here: at 17, a tap asks for 18 and a long press for 16.
     */
    private float zoom = STREET_ZOOM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map is not ready yet; getMapAsync hands it to MapReadyListener later.
        MapView mapView = new MapView(getActivity());
        mapView.getMapAsync(new MapReadyListener(this));
        return mapView;
    }

    /** The map needs the Google Play services package. */
    boolean canShowMap() {
        try {
            // Flags 0 only checks that the package is installed; a missing package throws
            // NameNotFoundException.
            getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    void setUpMap() {
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(STREET_ZOOM));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        zoom = position.zoom;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Uses the tracked zoom; onCameraChange then records the new one.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
    }

    @Override
    public void onMapLongClick(LatLng point) {
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's own handling of the button.
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix can arrive while the source is inactive; then only the camera moves.
        if (locationChangedListener != null)
            locationChangedListener.onLocationChanged(location);
        // Recentres on every fix but keeps the tracked zoom, so a zoom the user chose stays.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
    }

    @Override
    public void onFixReset() {
    }

    @Override
    public void onLocationUpdated(double latitude, double longitude) {
    }

    @Override
    public void onGpsStatusChanged(int event, GpsStatus status) {
    }

    @Override
    public void onSearchStopped() {
    }
}
