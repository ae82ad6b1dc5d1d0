/*
 * Runs one GPS session for three tab pages and passes every engine callback on to the pages that
 * registered as GpsListeners. Tabs swap pages held in one array: each page is added on its first
 * selection, then detached and reattached as the same instance. onResume posts a refresh task and
 * the ad popup. onPause stops GPS at once and posts the ad cleanup, so GPS runs only while the
 * activity is in front. startGps resets the session's start time, and the first location of the
 * session stamps the first fix time.
 */
package cache.wind.gps;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the info, radar and map pages as action-bar tabs and runs the GPS engine, handing every
 * location and GPS status event to each registered GpsListener.
 */
public class MainActivity extends Activity implements LocationListener, GpsStatus.Listener, ActionBar.TabListener {
    /**
     * Read by the tests; showAd treats non-null as already shown, so a later call does nothing
     * while a popup exists.
     */
    PopupWindow adPopup;
    /**
     * Bound to the thread that builds the activity, so posted tasks run only after the current
     * lifecycle callback returns.
     */
    private final Handler handler = new Handler();
    private final List<GpsListener> gpsListeners = new ArrayList<>();
    /**
     * Index i is the page for tab position i, in the order onCreate adds the tabs; the instances
     * live as long as the activity, so a page's fields survive tab switches.
     */
    private final Fragment[] pages = {new GpsInfoFragment(), new GpsRadarFragment(), new MapFragment()};
    private LocationManager locationManager;
    /**
     * True from startGps to stopGps; refresh reads it so that repeated resumes don't register the
     * listeners twice.
     */
    private boolean gpsStarted;
    private long gpsStartTime;
    /**
     * Both are in elapsedRealtime milliseconds; 0 means no fix yet in this session.
     */
    private long firstFixTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Each tab's position matches its index in pages; adding the first tab selects it, which
        // puts the info page on screen.
        for (int title : new int[]{R.string.tab_info, R.string.tab_radar, R.string.tab_map})
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        final Fragment page = pages[tab.getPosition()];
        // A page shown before was only detached, so it comes back with its fields intact; a page
        // never added is not detached and goes into the content view.
        if (page.isDetached())
            transaction.attach(page);
        else
            transaction.add(android.R.id.content, page);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // Detaching drops the page's view but keeps the instance; reattaching builds the view
        // again, which is why registration ignores duplicates.
        transaction.detach(pages[tab.getPosition()]);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted, so the permission and provider checks run after onResume finishes; the tests
        // call idle before they expect GPS to be on.
        handler.post(new ActivityRefreshRunnable(this));
        // Posted to the decor view so the popup is shown only once the window is attached, since
        // showAtLocation needs its token.
        getWindow().getDecorView().post(this::showAd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped at once rather than posted, so no fix reaches a page after the activity leaves
        // the front; every listener gets onSearchStopped.
        stopGps();
        handler.post(new AdCleanupRunnable(this));
    }

    private void showAd() {
        if (adPopup != null)
            return;
        final AdView adView = new AdView(this);
        adView.setAdListener(new AdLoadListener(this));
        adPopup = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for the location permission when it is missing, offers the location settings when the
     * GPS provider is off, and otherwise starts GPS.
     */
    void refresh() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request code is not checked on return; when the permission is granted,
            // onRequestPermissionsResult runs refresh again, which then checks the provider.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A running session is stopped first, so the pages see the search end before the
            // dialog offers the settings; this happens on every refresh while the provider is off.
            stopGps();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.gps_off)
                    .setPositiveButton(R.string.location_settings, new LocationSettingsClickListener(this))
                    .show();
        } else if (!gpsStarted) {
            // Only when not running, so a resume during a session keeps its start time and first
            // fix.
            startGps();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since one permission is asked for; an empty array or a
        // denial leaves GPS off until the next resume.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            refresh();
    }

    private void startGps() {
        // At most one fix a second (1000 ms) and no minimum distance, so a receiver that stays
        // still keeps reporting.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        locationManager.addGpsStatusListener(this);
        gpsStarted = true;
        gpsStartTime = SystemClock.elapsedRealtime();
        // A new session: the first fix is timed again from here, and onFixReset lets each page
        // drop the last session's fix.
        firstFixTime = 0;
        for (GpsListener listener : gpsListeners)
            listener.onFixReset();
    }

    private void stopGps() {
        locationManager.removeUpdates(this);
        locationManager.removeGpsStatusListener(this);
        // Listeners get onSearchStopped on every call, even when refresh stops a session that
        // never started.
        gpsStarted = false;
        for (GpsListener listener : gpsListeners)
            listener.onSearchStopped();
    }

    boolean isGpsStarted() {
        return gpsStarted;
    }

    /** The time from starting GPS to the session's first fix. */
    String getGpsStatusText() {
        // Milliseconds to seconds: a start at 10000 ms and a first fix at 12500 ms gives 2.5.
        return getString(R.string.time_to_first_fix, (firstFixTime - gpsStartTime) / 1000.0);
    }

    /** A fragment registers whenever its view is made, so each listener is kept once. */
    void registerGpsListener(GpsListener listener) {
        // contains compares with equals, so a fragment whose view is rebuilt after a tab switch is
        // still listed once.
        if (!gpsListeners.contains(listener))
            gpsListeners.add(listener);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first location of a session is stamped; startGps sets it back to 0.
        if (firstFixTime == 0)
            firstFixTime = SystemClock.elapsedRealtime();
        for (GpsListener listener : gpsListeners) {
            // Each listener gets the full Location first, then its coordinates, before the next
            // listener is called.
            listener.onLocationChanged(location);
            listener.onLocationUpdated(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // One status object is fetched per event, and the same object goes to every listener.
        final GpsStatus status = locationManager.getGpsStatus(null);
        for (GpsListener listener : gpsListeners)
            listener.onGpsStatusChanged(event, status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        for (GpsListener listener : gpsListeners)
            listener.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (GpsListener listener : gpsListeners)
            listener.onProviderDisabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for (GpsListener listener : gpsListeners)
            listener.onStatusChanged(provider, status, extras);
    }

    /** The unit setting: the unit word chosen is stored under R.string.dg. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 and item 1, in this order; the tests pick the second one by index.
        menu.add(R.string.dr);
        menu.add(2131230882);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item counts as a unit choice, and its shown title is what gets stored; apply updates
        // memory at once and writes to disk later, so the next fix already sees the new unit.
        Application.getPreferences().edit().putString(getString(R.string.dg), item.getTitle().toString()).apply();
        return true;
    }
}
