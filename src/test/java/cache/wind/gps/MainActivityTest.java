/*
 * Checks MainActivity's GPS engine through GpsReceiver. The tests cover the permission request,
 * then the settings dialog when the provider is off, and fixes reaching the info page. They also
 * cover everything stopping on pause and starting again on resume, the unit menu, and the ad
 * popup's life across a pause.
 */
package cache.wind.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.provider.Settings;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAsksForPermissionThenOffersLocationSettingsWhenGpsIsOff() {
        // Built without GpsReceiver.start, so the permission is not granted yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted refresh, which asks for the permission.
        GpsReceiver.idle();
        assertEquals(3, activity.getActionBar().getTabCount());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isGpsStarted());
        // Cleared so that the next started activity read below is the one the dialog opens.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GpsReceiver.get().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // Called directly, as the system would after the grant; refresh now finds the provider
        // off.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isGpsStarted());
        // Clicking the positive button starts the activity checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GpsReceiver.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsEngineFeedsPagesAndStopsWhenPaused() {
        ActivityController<MainActivity> controller = GpsReceiver.start(true);
        MainActivity activity = controller.get();
        assertTrue(activity.isGpsStarted());
        GpsReceiver.event(GpsStatus.GPS_EVENT_STARTED);
        GpsReceiver.satellites(new int[]{GnssStatus.CONSTELLATION_GPS, 7, 1, 40, 90});
        GpsReceiver.fix(48.1, 11.5, 1);
        assertEquals("48.1°", GpsReceiver.text(activity, R.id.ck));
        assertEquals("1", GpsReceiver.text(activity, R.id.ci));

        // Pausing stops GPS at once; idle runs the posted ad cleanup.
        controller.pause();
        GpsReceiver.idle();
        assertFalse(activity.isGpsStarted());
        // Both the status listener and the location listener have been removed.
        assertFalse(GpsReceiver.get().isListening());
        assertTrue(GpsReceiver.get().getLocationUpdateListeners().isEmpty());

        controller.resume();
        // The pause already emptied the field, and the refresh is still waiting in the queue.
        assertEquals(activity.getString(R.string.d0), GpsReceiver.text(activity, R.id.ck));
        GpsReceiver.idle();
        // Idle ran the refresh, which starts a new session; the field stays empty until a fix
        // arrives.
        assertTrue(activity.isGpsStarted());
        assertEquals(activity.getString(R.string.d0), GpsReceiver.text(activity, R.id.ck));
        GpsReceiver.fix(48.2, 11.5, 2);
        assertEquals("48.2°", GpsReceiver.text(activity, R.id.ck));
    }

    @Test
    public void feetMenuItemShowsNextFixInFeet() {
        MainActivity activity = GpsReceiver.start(true).get();
        GpsReceiver.fix(48.1, 11.5, 1);
        assertEquals("519.4 m", GpsReceiver.text(activity, R.id.co));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Selects the second item.
        activity.onOptionsItemSelected(menu.getItem(1));
        GpsReceiver.fix(48.1, 11.5, 2);
        // 519.4 / 0.3048 ≈ 1704.07 feet and 4.5 / 0.3048 ≈ 14.76 feet, shown as 1704.0 and 14.7.
        assertEquals("1704.0 ft", GpsReceiver.text(activity, R.id.co));
        assertEquals("14.7 ft", GpsReceiver.text(activity, R.id.cp));
    }

    @Test
    public void adPopupIsShownAndCleanedUpOnPause() {
        ActivityController<MainActivity> controller = GpsReceiver.start(true);
        MainActivity activity = controller.get();
        // start already ran idle, so the posted showAd has run.
        assertTrue(activity.adPopup.isShowing());
        assertTrue(((AdView) activity.adPopup.getContentView()).getAdListener() instanceof AdLoadListener);
        controller.pause();
        GpsReceiver.idle();
        // After the pause and idle, the posted cleanup has set the popup back to null.
        assertNull(activity.adPopup);
    }
}
