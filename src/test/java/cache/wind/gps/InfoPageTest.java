/*
 * Drives the info page through GpsReceiver's static helpers and checks what it shows. It covers
 * every field filled by a fix and reset on stop, the satellite table's rows, icons, flags and
 * colours, and the speed field's tap-to-switch units under both unit settings. Each test starts a
 * fresh activity with the permission granted and GPS on, so the info page is the selected tab.
 */
package cache.wind.gps;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    /**
     * The ids expected to leave the placeholder after a fix and to return to it on
     * GPS_EVENT_STOPPED.
     */
    private static final int[] FIELDS = {R.id.ci, R.id.cj, R.id.ck, R.id.cm, R.id.cl, R.id.cn, R.id.co,
            R.id.cp, R.id.cq, R.id.cr, R.id.cs, R.id.cu, R.id.ct};

    @Test
    public void fixFillsEveryFieldUntilGpsStops() {
        MainActivity activity = GpsReceiver.start(true).get();
        // The text each field shows when it has no value.
        String placeholder = activity.getString(R.string.d0);
        GpsReceiver.event(GpsStatus.GPS_EVENT_STARTED);
        // One used GPS satellite: svid 7, at 40 degrees elevation and 90 degrees azimuth.
        GpsReceiver.satellites(new int[]{GnssStatus.CONSTELLATION_GPS, 7, 1, 40, 90});
        GpsReceiver.fix(48.1234567891, 11.5, 1);
        assertEquals("48.1234567°", GpsReceiver.text(activity, R.id.ck));
        assertEquals("11.5°", GpsReceiver.text(activity, R.id.cm));
        assertEquals("519.4 m", GpsReceiver.text(activity, R.id.co));
        assertEquals("4.5 m", GpsReceiver.text(activity, R.id.cp));
        assertEquals("10.0 m/s", GpsReceiver.text(activity, R.id.cq));
        assertEquals("90.0°", GpsReceiver.text(activity, R.id.cr));
        // The clock does not move between starting GPS and this fix, so the wait is 0.0 seconds.
        assertEquals("First fix after 0.0 s", GpsReceiver.text(activity, R.id.cn));
        // Only the shape, two digits per part, is checked, since the value comes from the current
        // time.
        assertTrue(GpsReceiver.text(activity, R.id.ct).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        for (int id : FIELDS)
            assertNotEquals(placeholder, GpsReceiver.text(activity, id));

        // Stopping empties every field again.
        GpsReceiver.event(GpsStatus.GPS_EVENT_STOPPED);
        for (int id : FIELDS)
            assertEquals(placeholder, GpsReceiver.text(activity, id));
    }

    @Test
    public void satelliteTableShowsEachSatelliteByItsOwnPrn() {
        MainActivity activity = GpsReceiver.start(true).get();
        int[] gps7 = {GnssStatus.CONSTELLATION_GPS, 7, 1, 40, 90};
        int[] glonass7 = {GnssStatus.CONSTELLATION_GLONASS, 7, 0, 30, 180};
        int[] beidou3 = {GnssStatus.CONSTELLATION_BEIDOU, 3, 1, 20, 270};
        GpsReceiver.satellites(gps7, glonass7, beidou3);
        GridView grid = activity.findViewById(R.id.cv);
        ListAdapter table = grid.getAdapter();
        GpsInfoFragment info = (GpsInfoFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Six cells per row: a header row plus three satellite rows gives 4 × 6 = 24.
        assertEquals(24, table.getCount());
        // Cell 0 is the first cell of the header row.
        assertEquals(activity.getString(R.string.bd), ((TextView) table.getView(0, null, grid)).getText().toString());
        // GLONASS svid 7 is expected as 71 and BeiDou 3 as 203, inside GnssUtils' GLONASS and
        // BeiDou ranges; the flags text and the colour differ only with the used-in-fix value.
        Object[][] rows = {{"7", info.navstarIcon, "E U", R.color.x}, {"71", info.glonassIcon, "E  ", R.color.bn},
                {"203", info.beidouIcon, "E U", R.color.x}};
        for (int row = 1; row <= 3; row++) {
            // Each row starts at row × 6: the PRN there, the icon at +1 and the flags at +5.
            TextView prn = (TextView) table.getView(row * 6, null, grid);
            assertEquals(rows[row - 1][0], prn.getText().toString());
            assertSame(rows[row - 1][1], ((ImageView) table.getView(row * 6 + 1, null, grid)).getDrawable());
            assertEquals(rows[row - 1][2], ((TextView) table.getView(row * 6 + 5, null, grid)).getText().toString());
            assertEquals(activity.getColor((Integer) rows[row - 1][3]), prn.getCurrentTextColor());
        }

        // Adding QZSS 193 and an SBAS satellite makes five satellite rows.
        GpsReceiver.satellites(gps7, glonass7, beidou3, new int[]{GnssStatus.CONSTELLATION_QZSS, 193, 0, 10, 0},
                new int[]{GnssStatus.CONSTELLATION_SBAS, 120, 0, 10, 90});
        // Rows come in PRN order: 7, 33 (SBAS), 71, 193 (QZSS), 203.
        assertEquals(36, table.getCount());
        // Row 4 is PRN 193, the start of GnssUtils' QZSS range.
        assertSame(info.qzssIcon, ((ImageView) table.getView(4 * 6 + 1, null, grid)).getDrawable());
        ImageView recycled = new ImageView(activity);
        recycled.setImageDrawable(new ColorDrawable());
        // Row 2 is PRN 33, outside every GnssUtils range and so UNKNOWN; the reused view's old
        // drawable has to be cleared, not kept.
        assertNull(((ImageView) table.getView(2 * 6 + 1, recycled, grid)).getDrawable());
    }

    @Test
    public void tappingSpeedSwitchesItsUnitForLaterFixes() {
        MainActivity activity = GpsReceiver.start(true).get();
        TextView speed = activity.findViewById(R.id.cq);
        // A tap before any fix leaves the placeholder.
        speed.performClick();
        assertEquals(activity.getString(R.string.d0), speed.getText().toString());

        GpsReceiver.fix(48.1, 11.5, 1);
        speed.performClick();
        // 10 m/s × 3.6 = 36.0 km/h.
        assertEquals("36.0 km/h", speed.getText().toString());
        GpsReceiver.fix(48.1, 11.5, 2);
        // The switched unit holds for later fixes.
        assertEquals("36.0 km/h", speed.getText().toString());
        speed.performClick();
        // A second tap goes back to m/s.
        assertEquals("10.0 m/s", speed.getText().toString());
        GpsReceiver.fix(48.1, 11.5, 3);
        assertEquals("10.0 m/s", speed.getText().toString());

        // Stores the second menu item's title, as selecting that item does, without opening the
        // menu.
        Application.getPreferences().edit().putString(activity.getString(R.string.dg), activity.getString(2131230882)).apply();
        GpsReceiver.fix(48.1, 11.5, 4);
        // 10 / 0.3048 ≈ 32.8.
        assertEquals("32.8 ft/s", speed.getText().toString());
        speed.performClick();
        // Within this setting, a tap switches to mi/h.
        assertEquals("22.3 mi/h", speed.getText().toString());
        GpsReceiver.fix(48.1, 11.5, 5);
        assertEquals("22.3 mi/h", speed.getText().toString());
        speed.performClick();
        // After a round trip through mi/h, the same 10 m/s shows as 32.7, not the 32.8 that a fix
        // shows.
        assertEquals("32.7 ft/s", speed.getText().toString());
    }
}
