package cache.wind.gps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The GPS receiver's stand-in for the tests and the launcher: Robolectric's LocationManager, with
 * the GpsStatus API that a device gives an app targeting SDK 30 (Robolectric refuses it at SDK 35).
 * The static helpers start the app and feed it fixes and satellite statuses.
 */
@Implements(LocationManager.class)
public class GpsReceiver extends ShadowLocationManager {
    /**
     * Background tasks wait here until idle runs them.
     */
    static final PausedExecutorService background = new PausedExecutorService();
    private final List<GpsStatus.Listener> statusListeners = new ArrayList<>();
    /**
     * An empty status until satellites is called.
     */
    private GnssStatus gnssStatus = new GnssStatus.Builder().build();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // The argument is ignored; each call wraps the current GnssStatus in a new GpsStatus
        // through the hidden create method.
        return ReflectionHelpers.callStaticMethod(GpsStatus.class, "create",
                ClassParameter.from(GnssStatus.class, gnssStatus), ClassParameter.from(int.class, 0));
    }

    boolean isListening() {
        return !statusListeners.isEmpty();
    }

    static GpsReceiver get() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /** Starts MainActivity with the location permission granted and the GPS provider on or off. */
    static ActivityController<MainActivity> start(boolean gpsOn) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        get().setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // AsyncTasks go to the paused executor, so tests decide when they run.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup ends in onResume, whose refresh is posted; idling runs it so GPS is started on
        // return.
        idle();
        return controller;
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sends a GPS status event to the listening app. */
    static void event(int event) {
        // Iterates a copy so a listener can unregister during the call.
        for (GpsStatus.Listener listener : new ArrayList<>(get().statusListeners))
            listener.onGpsStatusChanged(event);
        idle();
    }

    /** Each satellite is {constellation type, svid, used in fix (1 or 0), elevation, azimuth}; all have ephemeris. */
    static void satellites(int[]... satellites) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int[] s : satellites)
            builder.addSatellite(s[0], s[1], 20 + s[1] % 30, s[3], s[4], true, false, s[2] == 1, false, 0, false, 0);
        get().gnssStatus = builder.build();
        // A new status reaches the app only through this satellite status event.
        event(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
    }

    /**
     * Delivers a fix at 519.4 m, accurate to 4.5 m, at 10 m/s towards the east; each fix must be at
     * least a second after the one before.
     */
    static Location fix(double latitude, double longitude, int second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(519.4);
        location.setAccuracy(4.5f);
        location.setSpeed(10);
        location.setBearing(90);
        // Wall-clock time of now, which the info page's time field shows.
        location.setTime(System.currentTimeMillis());
        // Example: second 3 gives 3_000_000_000 ns.
        location.setElapsedRealtimeNanos(second * 1_000_000_000L);
        get().simulateLocation(location);
        idle();
        return location;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the waiting background tasks and what they post back. */
    static void idle() {
        // Main looper first so posted work queues its tasks, then those tasks, then the results
        // they post back.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
