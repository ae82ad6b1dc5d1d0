/*
 * Runs the whole app once rather than checking results. GpsReceiver starts MainActivity with Play
 * services installed and feeds it three seconds of fixes; the info page's TextView fields are then
 * printed through reflection. Each tab is then drawn into a PNG after one more feed. Native
 * graphics and a fixed screen size give real bitmaps of a stable size.
 */
package cache.wind.gps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app on Robolectric (see README): feeds a few GPS fixes and satellite statuses through
 * the GPS receiver's stand-in, prints the info page's fields and writes a picture of each tab to
 * target/tab-N.png. Left out of the plain test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
    @Test
    public void launch() throws Exception {
        // Without this package, canShowMap reports false.
        GpsReceiver.installPlayServices();
        MainActivity activity = GpsReceiver.start(true).get();
        GpsReceiver.event(GpsStatus.GPS_EVENT_STARTED);
        // Seconds 1 to 3, since each fix's time must be at least a second after the one before.
        for (int second = 1; second <= 3; second++)
            feed(second);
        GpsInfoFragment info = (GpsInfoFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Every TextView field of the info page, whatever its name, in the order reflection
        // returns them.
        for (Field field : GpsInfoFragment.class.getDeclaredFields()) {
            if (field.getType() == TextView.class) {
                field.setAccessible(true);
                System.out.println(field.getName() + ": " + ((TextView) field.get(info)).getText());
            }
        }
        for (int tab = 0; tab < 3; tab++) {
            // Selecting a tab runs onTabSelected; idle then runs the committed transaction and any
            // posted work before the next feed.
            activity.getActionBar().setSelectedNavigationItem(tab);
            GpsReceiver.idle();
            // Seconds 5, 6 and 7, later than the first feeds, so the page on screen gets fresh
            // data.
            feed(5 + tab);
            View screen = activity.getWindow().getDecorView();
            // A bitmap the size of the whole window, the decor included.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/tab-" + tab + ".png");
        }
    }

    private static void feed(int second) {
        // The second GPS satellite's svid and azimuth, and whether BeiDou 23 is used, change with
        // the second, so each feed differs; QZSS svid 194 is inside GnssUtils' QZSS range.
        GpsReceiver.satellites(new int[]{GnssStatus.CONSTELLATION_GPS, 7, 1, 17, 49}, new int[]{GnssStatus.CONSTELLATION_GPS, 12 + second, 1, 60, 120 + second},
                new int[]{GnssStatus.CONSTELLATION_GLONASS, 5, 0, 15, 35}, new int[]{GnssStatus.CONSTELLATION_BEIDOU, 23, second % 2, 33, 161},
                new int[]{GnssStatus.CONSTELLATION_QZSS, 194, 0, 44, 278});
        // The latitude moves north by 0.0001 degree per second.
        GpsReceiver.fix(48.1372 + second * 0.0001, 11.5755, second);
    }
}
