/*
 * Robolectric tests of the map page. With Play Services installed, the map shows the user's
 * location and has scroll gestures and zoom controls off. Its camera then follows each GPS fix at
 * zoom 17. Without Play Services, a dialog that cannot be cancelled shows a fixed message and
 * closes when its positive button is pressed.
 */
package cache.wind.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Starts the activity through GpsReceiver and selects the third navigation item (index 2). It
     * then idles so the map page is set up before the caller inspects it.
     */
    private static MainActivity showMap() {
        MainActivity activity = GpsReceiver.start(true).get();
        activity.getActionBar().setSelectedNavigationItem(2);
        GpsReceiver.idle();
        return activity;
    }

    @Test
    public void mapFollowsTheFixesWithGesturesOff() {
        GpsReceiver.installPlayServices();
        MainActivity activity = showMap();
        // googleMap is read only after the idle in showMap, because the MapView posts its map to
        // the main looper instead of giving it at once.
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).googleMap;
        assertTrue(map.isMyLocationEnabled());
        assertFalse(map.getUiSettings().isScrollGesturesEnabled());
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        // Two fixes at latitudes 49 and 50 check that the camera moves to each new fix and does
        // not stay at the first.
        for (int second = 1; second <= 2; second++) {
            Location fix = GpsReceiver.fix(48 + second, 11, second);
            assertEquals(fix.getLatitude(), map.getMyLocation().getLatitude(), 0);
            assertEquals(48 + second, map.getCameraPosition().target.latitude, 0);
            assertEquals(17, map.getCameraPosition().zoom, 0);
        }
    }

    @Test
    public void withoutPlayServicesAFixedDialogTellsTheMapCannotBeShown() {
        MainActivity activity = showMap();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.bs), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the effects of the click run before the dialog's state is checked.
        GpsReceiver.idle();
        assertFalse(dialog.isShowing());
    }
}
