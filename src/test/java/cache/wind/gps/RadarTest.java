/*
 * Robolectric tests of the radar page, using native graphics so that drawn pixels can be read
 * back. The test reports two satellites while GPS runs. The centre pixel must then have the "used"
 * colour, and the "not used" colour must appear to the right of the centre. After GPS stops,
 * neither may be found.
 */
package cache.wind.gps;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarTest {
    /**
     * Renders the view into a new ARGB bitmap of its laid-out size, so the view must already be
     * measured. A zero width or height makes createBitmap throw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether a pixel of the colour stands on the row from (x, y) to the right edge. */
    private static boolean onRow(Bitmap bitmap, int x, int y, int color) {
        // The scan starts at x itself. If x is already at or past the width, the loop does not run
        // and the result is false.
        for (; x < bitmap.getWidth(); x++)
            if (bitmap.getPixel(x, y) == color)
                return true;
        return false;
    }

    @Test
    public void satellitesStandByAzimuthAndElevationWhileGpsRuns() {
        MainActivity activity = GpsReceiver.start(true).get();
        activity.getActionBar().setSelectedNavigationItem(1);
        GpsReceiver.idle();
        View radar = activity.findViewById(R.id.ch);
        int used = activity.getColor(R.color.x);
        int notUsed = activity.getColor(R.color.bn);
        // Integer division rounds down, so an odd width such as 301 gives column 150.
        int centerX = radar.getWidth() / 2;
        int centerY = radar.getHeight() / 2;

        GpsReceiver.event(GpsStatus.GPS_EVENT_STARTED);
        GpsReceiver.satellites(new int[]{GnssStatus.CONSTELLATION_GPS, 7, 1, 90, 0},
                new int[]{GnssStatus.CONSTELLATION_GPS, 9, 0, 45, 90});
        Bitmap bitmap = draw(radar);
        assertEquals(used, bitmap.getPixel(centerX, centerY));
        // Only the part of the centre row to the right of the centre is searched for the second
        // satellite's colour.
        assertTrue(onRow(bitmap, centerX, centerY, notUsed));

        GpsReceiver.event(GpsStatus.GPS_EVENT_STOPPED);
        bitmap = draw(radar);
        // The centre must no longer hold the used colour once GPS stops. This shows that the stop
        // event clears the drawn satellites.
        assertNotEquals(used, bitmap.getPixel(centerX, centerY));
        assertFalse(onRow(bitmap, centerX, centerY, notUsed));
    }
}
