package cache.wind.gps;

import android.location.GpsStatus;
import android.location.LocationListener;

/**
 * Receives what MainActivity's GPS engine reports: every location and GPS status event, and the
 * start and stop of each search.
 */
public interface GpsListener extends LocationListener {
    /**
     * Sent each time GPS starts, before that search's first location.
     */
    void onFixReset();

    void onLocationUpdated(double latitude, double longitude);

    void onGpsStatusChanged(int event, GpsStatus status);

    /**
     * Sent on every stop, including each pause.
     */
    void onSearchStopped();
}
