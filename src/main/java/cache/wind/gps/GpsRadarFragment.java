/*
 * Passes GPS events from MainActivity to a GpsRadarView. Start and stop events switch the radar on
 * and off, satellite-status events hand it the GpsStatus, and position updates reach it only while
 * the fragment is visible to the user. The fragment registers itself as a GpsListener when its
 * view is created.
 */
package cache.wind.gps;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cache.wind.gps.view.GpsRadarView;

public class GpsRadarFragment extends Fragment implements GpsListener {
	private GpsRadarView radarView;

	@Override
	public void onFixReset() {
	}

	@Override
	public void onLocationUpdated(double latitude, double longitude) {
		// Skipped while the fragment is hidden, or before onCreateView has set radarView.
		if (getUserVisibleHint() && radarView != null)
		radarView.setLocation(latitude, longitude);
	}

	@Override
	public void onGpsStatusChanged(int event, GpsStatus status) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			radarView.onGpsStarted();
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			radarView.onGpsStopped();
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			radarView.setStatus(status);
		break;
		}
	}

	@Override
	public void onSearchStopped() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.a9, container, false);
		radarView = (GpsRadarView) contentView.findViewById(R.id.ch);
		if (getActivity() instanceof MainActivity) {
			final MainActivity ma = (MainActivity) getActivity();
			ma.registerGpsListener(this);
			// GPS may already be running before this view exists, so the radar starts now instead
			// of waiting for a start event.
			if (ma.isGpsStarted()) {
				radarView.onGpsStarted();
			}
		}
		return contentView;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
