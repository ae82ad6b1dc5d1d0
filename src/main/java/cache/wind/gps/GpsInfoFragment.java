/*
 * Shows live GPS data on one screen: satellite counts, position, altitude, accuracy, speed,
 * bearing, UTC time, time since fix, and sunrise and sunset. It registers with MainActivity as a
 * GpsListener in onCreateView. Satellite-status events fill the parallel arrays and bit masks that
 * SatelliteAdapter reads to draw its grid, and location events format each value by the
 * distance-unit and speed preferences. The started flag follows GPS start and stop events and
 * onResume, and a stop resets every field to the R.string.d0 text. Tapping the speed field
 * converts the shown value between its per-second and per-hour forms and saves that choice for
 * later fixes.
 */
package cache.wind.gps;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import cache.wind.gps.util.AsyncTask;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class GpsInfoFragment extends Fragment implements View.OnClickListener, GpsListener {
    /**
     * True once the status text has been copied from MainActivity; onFixReset and a re-enabled GPS
     * provider clear it, so the next fix copies the text again.
     */
    private boolean statusShown;
    /**
     * Time of the last fix from Location.getTime(); 0 means no fix, and updateTimeSinceFix then
     * shows R.string.d0.
     */
    private long lastFixTime;
    Resources resources;
    private SharedPreferences preferences;

    /**
     * Whether GPS is treated as running; SunTimesTask reads it and drops results that arrive after
     * a stop.
     */
    boolean started;
    private TextView satellitesInView;
    private TextView satellitesInFix;
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView timeSinceFix;
    private TextView statusText;
    private TextView altitudeText;
    private TextView accuracyText;
    private TextView speedText;
    private TextView bearingText;
    private TextView utcTime;
    TextView sunrise;
    TextView sunset;

    private SatelliteAdapter satelliteAdapter;

    /**
     * Number of valid entries at the front of prns, snrs, elevations and azimuths, which can be
     * longer; SatelliteAdapter sizes its grid from this count.
     */
    int satelliteCount;
    /**
     * Parallel per-satellite arrays, indexed 0 to satelliteCount-1 in the order the status
     * iterator yields satellites.
     */
    int prns[];
    float snrs[];
    float elevations[];
    float azimuths[];

    /**
     * Bit prn is set for each satellite.
     */
    final BitSet ephemerisMask = new BitSet();
    /**
     * All three masks are cleared and refilled on every satellite-status event, so bits for
     * satellites that drop out do not linger.
     */
    final BitSet almanacMask = new BitSet();
    final BitSet fixMask = new BitSet();
    /**
     * Icons for the second grid column, one for each GnssType the adapter handles; loaded once in
     * onCreateView.
     */
    Drawable navstarIcon;
    Drawable glonassIcon;
    Drawable qzssIcon;
    Drawable beidouIcon;

    /**
     * String.valueOf makes the BigDecimal start from the short decimal form of the double rather
     * than its exact binary value; 10.0 gives 32.808.
     */
    private static double metersToFeet(final double meters) {
        final BigDecimal metersBD = new BigDecimal(String.valueOf(meters));
        final BigDecimal feetBD = metersBD.multiply(new BigDecimal("3.2808"));
        return feetBD.doubleValue();
    }

    /**
     * Format a double with a specific number of decimal places. Note that this
     * function chops digits instead of rounding.
     *
     * @return Formatted number as String
     */
    private static String formatDecimal(double value, int decimalPlaces) {
        // Example: 3.14159 with 2 places gives pos 1+3=4 and "3.14"; 2.5 with 7 places gives pos
        // 9, which is past the length, so "2.5" comes back unchanged, as does any string without
        // '.'.
        String svalue = Double.toString(value);
        int pos = svalue.indexOf('.');
        if (pos > 0) {
            pos += decimalPlaces + 1;
            if (pos < svalue.length())
                svalue = svalue.substring(0, pos);
        }
        return svalue;
    }

    /**
     * Rebuilds the satellite table from one status event: counts, arrays and masks are rewritten
     * from scratch, then the grid is told to redraw.
     */
    private void updateSatellites(final GpsStatus status) {
        // A status event implies GPS is running, so started still becomes true if a start event
        // was missed.
        setNavigating(true);
        updateTimeSinceFix();

        int inFixCount = 0;
        // Reset before the loop because satelliteCount also serves as the write index into the
        // arrays.
        satelliteCount = 0;
        ephemerisMask.clear();
        almanacMask.clear();
        fixMask.clear();

        final Iterator<GpsSatellite> it = status.getSatellites().iterator();
        // The arrays grow to getMaxSatellites() whenever an event holds more satellites than
        // they do.
        if (prns == null || prns.length < status.getMaxSatellites()) {
            final int maxSatellites = status.getMaxSatellites();
            prns = new int[maxSatellites];
            snrs = new float[maxSatellites];
            elevations = new float[maxSatellites];
            azimuths = new float[maxSatellites];
        }

        while (it.hasNext()) {
            GpsSatellite sat = it.next();
            int prn = sat.getPrn();

            // Slot satelliteCount holds this satellite in all four arrays, which keeps them
            // aligned for grid row satelliteCount+1.
            prns[satelliteCount] = prn;
            snrs[satelliteCount] = sat.getSnr();
            elevations[satelliteCount] = sat.getElevation();
            azimuths[satelliteCount] = sat.getAzimuth();
            // Flags are stored by PRN, not by slot, so the adapter looks them up through
            // prns[row].
            if (sat.hasEphemeris())
                ephemerisMask.set(prn);
            if (sat.hasAlmanac())
                almanacMask.set(prn);
            if (sat.usedInFix()) {
                inFixCount++;
                fixMask.set(prn);
            }
            satelliteCount++;
        }

        // Called only after satelliteCount is final, since getCount derives the number of cells
        // from it.
        satelliteAdapter.notifyDataSetChanged();
        satellitesInView.setText(String.valueOf(satelliteCount));
        satellitesInFix.setText(String.valueOf(inFixCount));
    }

    /**
     * Applies a change in GPS running state; a call with the current value returns at once, so the
     * reset below runs only when true changes to false.
     */
    private void setNavigating(final boolean navigating) {
        if (navigating == started)
            return;
        if (navigating == true)
            log("setStarted -- navigating:" + navigating);
        // Stopping blanks every field with R.string.d0 so no stale fix stays on screen.
        if (navigating == false) {
            satellitesInView.setText(resources.getString(R.string.d0));
            satellitesInFix.setText(resources.getString(R.string.d0));
            latitudeText.setText(resources.getString(R.string.d0));
            longitudeText.setText(resources.getString(R.string.d0));
            // lastFixTime is cleared before updateTimeSinceFix, so that call shows R.string.d0
            // instead of a time span.
            lastFixTime = 0;
            updateTimeSinceFix();
            statusText.setText(resources.getString(R.string.d0));
            altitudeText.setText(resources.getString(R.string.d0));
            accuracyText.setText(resources.getString(R.string.d0));
            speedText.setText(resources.getString(R.string.d0));
            bearingText.setText(resources.getString(R.string.d0));
            sunrise.setText(resources.getString(R.string.d0));
            sunset.setText(resources.getString(R.string.d0));
            utcTime.setText(resources.getString(R.string.d0));
            // With a count of 0 the adapter draws only the header row.
            satelliteCount = 0;
            satelliteAdapter.notifyDataSetChanged();
        }
        // Updated last; SunTimesTask checks this flag before writing.
        started = navigating;
    }

    static void log(String msg) {
    }

    /**
     * Shows the time since the last fix at one-second resolution, but only when there is a fix
     * and, under MainActivity, only while its GPS is started; otherwise it shows R.string.d0.
     */
    private void updateTimeSinceFix() {
        if (lastFixTime != 0 && (
                !(getActivity() instanceof MainActivity ) ||
                        ((MainActivity) getActivity()).isGpsStarted()
        )) {
            timeSinceFix.setText(DateUtils
                    .getRelativeTimeSpanString(lastFixTime, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        } else
            timeSinceFix.setText(resources.getString(R.string.d0));
    }

    /**
     * Makes the next onLocationChanged copy the GPS status text again.
     */
    @Override
    public void onFixReset() {
        statusShown = false;
    }

    @Override
    public void onLocationUpdated(double latitude, double longitude) {
    }

    /**
     * Other event types, such as the first-fix event, are ignored.
     */
    @Override
    public void onGpsStatusChanged(final int event, final GpsStatus status) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                this.setNavigating(true);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                updateSatellites(status);
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                setNavigating(false);
                break;
        }
    }

    @Override
    public void onSearchStopped() {
    }

    /**
     * preferences is first assigned here, and both onClick and onLocationChanged read it; started
     * and statusShown start false, so onResume and the first fix set them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        started = false;
        statusShown = false;
        preferences = Application.getPreferences();
    }

    /**
     * Only the speed field (R.id.cq) has this listener; a tap converts the shown value to the
     * other time unit of the same distance unit and saves the choice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cq:
                final TextView tv = (TextView) view;
                Resources res = view.getResources();
                // toString drops the underline markup from Html.fromHtml, leaving plain "number
                // suffix" text to split.
                String value = tv.getText().toString();
                if (!value.equals(res.getString(R.string.d0))) {
                    // Text with no space after the number, or the R.string.d0 text, is left as it
                    // is; the fade-in below still runs.
                    int index = value.indexOf(" ");
                    String val = "";
                    String suf = "";
                    if (index > 0) {
                        val = value.substring(0, index);
                        suf = value.substring(index + " ".length(), value.length());
                        // Per-second metric to per-hour: the value is multiplied by 3.6, so "10.0"
                        // becomes "36.0"; d3 is set to true here, and onLocationChanged reads it
                        // as userMetric, so later fixes keep the new unit.
                        if ((res.getString(R.string.dr) + "/" + res.getString(R.string.dt)).equals(suf)) {
                            this.preferences.edit().putBoolean(res.getString(R.string.d3), true).apply();
                            tv.setText(
                                    Html.fromHtml(
                                            "<u>" +
                                                    formatDecimal((new BigDecimal(val)).multiply(new BigDecimal("3.6")).doubleValue(), 1) + " " +
                                                    res.getString(R.string.dq) + "/" + res.getString(R.string.dp) +
                                                    "</u>"
                                    )
                            );
                        } else if ((res.getString(R.string.dq) + "/" + res.getString(R.string.dp)).equals(suf)) {
                            // The reverse conversion divides by 3.6 at scale 10, so "36.0" returns
                            // to "10.0".
                            this.preferences.edit().putBoolean(res.getString(R.string.d3), false).apply();
                            tv.setText(
                                    Html.fromHtml(
                                            "<u>" +
                                                    formatDecimal((new BigDecimal(val)).divide(new BigDecimal("3.6"), 10, BigDecimal.ROUND_HALF_UP).doubleValue(), 1) + " " +
                                                    res.getString(R.string.dr) + "/" + res.getString(R.string.dt) +
                                                    "</u>"
                                    )
                            );
                        } else if ((res.getString(2131230882) + "/" + res.getString(R.string.dt)).equals(suf)) {
                            // Feet per second to the per-hour unit: the value is multiplied by
                            // 3600/5280, rounded to 0.6818181818, so 10 gives 6.8.
                            this.preferences.edit().putBoolean(res.getString(R.string.d3), true).apply();
                            tv.setText(
                                    Html.fromHtml(
                                            "<u>" +
                                                    formatDecimal((new BigDecimal(val)).multiply((new BigDecimal("3600")).divide(new BigDecimal("5280"), 10, BigDecimal.ROUND_HALF_UP)).doubleValue(), 1) + " " +
                                                    res.getString(R.string.ds) + "/" + res.getString(R.string.dp) +
                                                    "</u>"
                                    )
                            );
                        } else if ((res.getString(R.string.ds) + "/" + res.getString(R.string.dp)).equals(suf)) {
                            // Divides by the same rounded factor; 6.8 gives 9.97..., which
                            // formatDecimal chops to 9.9.
                            this.preferences.edit().putBoolean(res.getString(R.string.d3), false).apply();
                            tv.setText(
                                    Html.fromHtml(
                                            "<u>" +
                                                    formatDecimal((new BigDecimal(val)).divide((new BigDecimal("3600")).divide(new BigDecimal("5280"), 10, BigDecimal.ROUND_HALF_UP), 10, BigDecimal.ROUND_HALF_UP).doubleValue(), 1) + " " +
                                                    res.getString(2131230882) + "/" + res.getString(R.string.dt) +
                                                    "</u>"
                                    )
                            );
                        }
                    }
                }
                // The fade-in runs on every tap, converted or not, for the platform's long
                // animation duration.
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(res.getInteger(android.R.integer.config_longAnimTime));
                tv.startAnimation(fadeIn);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored first because SatelliteAdapter and setNavigating read resources from the
        // fragment.
        resources = getResources();

        View contentView = inflater.inflate(R.layout.a_, container, false);

        satellitesInView = (TextView) contentView.findViewById(R.id.ci);
        satellitesInFix = (TextView) contentView.findViewById(R.id.cj);
        latitudeText = (TextView) contentView.findViewById(R.id.ck);
        longitudeText = (TextView) contentView.findViewById(R.id.cm);
        timeSinceFix = (TextView) contentView.findViewById(R.id.cl);
        statusText = (TextView) contentView.findViewById(R.id.cn);
        altitudeText = (TextView) contentView.findViewById(R.id.co);
        accuracyText = (TextView) contentView.findViewById(R.id.cp);
        speedText = (TextView) contentView.findViewById(R.id.cq);
        bearingText = (TextView) contentView.findViewById(R.id.cr);
        sunrise = (TextView) contentView.findViewById(R.id.cs);
        sunset = (TextView) contentView.findViewById(R.id.cu);
        utcTime = (TextView) contentView.findViewById(R.id.ct);
        // Only the speed field is clickable, which matches the single case in onClick.
        speedText.setOnClickListener(this);
        navstarIcon = ContextCompat.getDrawable(getActivity(), R.drawable.c9);
        glonassIcon = ContextCompat.getDrawable(getActivity(), R.drawable.c8);
        qzssIcon = ContextCompat.getDrawable(getActivity(), R.drawable.c7);
        beidouIcon = ContextCompat.getDrawable(getActivity(), R.drawable.c6);
        GridView gridView = (GridView) contentView.findViewById(R.id.cv);
        // The adapter reads the fragment's arrays, masks and icons directly, so it takes the
        // fragment itself.
        satelliteAdapter = new SatelliteAdapter(this, getActivity());
        gridView.setAdapter(satelliteAdapter);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);

        // Registration makes MainActivity deliver GPS callbacks here; outside MainActivity none
        // are registered.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerGpsListener(this);
        }

        return contentView;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Location callbacks can arrive while the fragment is detached, when its resources and
        // activity are not available.
        if (!isAdded())
            return;
        // The status text is copied once for each reset of statusShown, not on every fix.
        if (statusShown == false && (getActivity() instanceof MainActivity)) {
            statusText.setText(((MainActivity) getActivity()).getGpsStatusText());
            statusShown = true;
        }

        // Fix time in UTC as month/day and 24-hour time, using English formatting whatever the
        // device locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcTime.setText(dateFormat.format(new Date(location.getTime())));

        // distanceUnit defaults to R.string.dr and chooses the altitude, accuracy and speed
        // branches; userMetric chooses the per-hour speed unit that onClick last saved.
        final String distanceUnit = preferences.getString(getString(R.string.dg), getString(R.string.dr));
        final boolean userMetric = preferences.getBoolean(getString(R.string.d3), resources.getBoolean(R.bool.i));

        // Seven decimal places, chopped by formatDecimal, followed by R.string.dn.
        latitudeText.setText(formatDecimal(location.getLatitude(), 7) + resources.getString(R.string.dn));
        longitudeText.setText(formatDecimal(location.getLongitude(), 7) + resources.getString(R.string.dn));
        lastFixTime = location.getTime();
        // A distanceUnit that matches neither string leaves the previous altitude text in place;
        // accuracy and speed below behave the same way.
        if (location.hasAltitude()) {
            if (distanceUnit.equals(getString(R.string.dr))) {
                altitudeText.setText(formatDecimal(location.getAltitude(), 1) + " " + resources.getString(R.string.dr));
            } else if (distanceUnit.equals(getString(2131230882))) {
                // The second unit branch converts through metersToFeet: 100 m gives 328.08, shown
                // as 328.0.
                altitudeText.setText(formatDecimal(metersToFeet(location.getAltitude()), 1) + " " + resources.getString(2131230882));
            }
        } else {
            altitudeText.setText(resources.getString(R.string.d0));
        }
        if (location.hasAccuracy()) {
            if (distanceUnit.equals(getString(R.string.dr))) {
                accuracyText.setText(formatDecimal(location.getAccuracy(), 1) + " " + resources.getString(R.string.dr));
            } else if (distanceUnit.equals(getString(2131230882))) {
                accuracyText.setText(formatDecimal(metersToFeet(location.getAccuracy()), 1) + " " + resources.getString(2131230882));
            }
        } else {
            accuracyText.setText(resources.getString(R.string.d0));
        }
        if (location.hasSpeed()) {
            if (distanceUnit.equals(getString(R.string.dr))) {
                if (userMetric) {
                    // With userMetric set, 10 m/s shows 36.0 in the per-hour unit; otherwise it
                    // shows 10.0 per second.
                    speedText.setText(Html.fromHtml("<u>" + formatDecimal((new BigDecimal(String.valueOf(location.getSpeed()))).multiply(new BigDecimal("3.6")).doubleValue(), 1) + " " + resources.getString(R.string.dq) + "/" + resources.getString(R.string.dp) + "</u>"));
                } else {
                    speedText.setText(Html.fromHtml("<u>" + formatDecimal(location.getSpeed(), 1) + " " + resources.getString(R.string.dr) + "/" + resources.getString(R.string.dt) + "</u>"));
                }
            } else if (distanceUnit.equals(getString(2131230882))) {
                if (userMetric) {
                    // Converts to feet first and then applies the 3600/5280 factor: 10 m/s becomes
                    // 32.808 ft/s and shows as 22.3.
                    speedText.setText(Html.fromHtml("<u>" + formatDecimal((new BigDecimal(String.valueOf(metersToFeet(location.getSpeed())))).multiply((new BigDecimal("3600")).divide(new BigDecimal("5280"), 10, BigDecimal.ROUND_HALF_UP)).doubleValue(), 1) + " " + resources.getString(R.string.ds) + "/" + resources.getString(R.string.dp) + "</u>"));
                } else {
                    speedText.setText(Html.fromHtml("<u>" + formatDecimal(metersToFeet(location.getSpeed()), 1) + " " + resources.getString(2131230882) + "/" + resources.getString(R.string.dt) + "</u>"));
                }
            }
        } else {
            speedText.setText(resources.getString(R.string.d0));
        }
        if (location.hasBearing()) {
            bearingText.setText(formatDecimal(location.getBearing(), 1) + resources.getString(R.string.dn));
        } else {
            bearingText.setText(resources.getString(R.string.d0));
        }
        // Runs after lastFixTime is updated, so the span reflects this fix.
        updateTimeSinceFix();
        // Sunrise and sunset for this fix are computed by SunTimesTask on the background executor,
        // and are written only if started is still true when the result arrives.
        new SunTimesTask(this).executeOnExecutor(AsyncTask.BACKGROUND_EXECUTOR, new Location[]{location});
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-enabling the GPS provider makes the next fix refresh the status text.
        if (LocationManager.GPS_PROVIDER.equals(provider))
            statusShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs started with MainActivity's GPS state; if GPS stopped while the fragment was
        // paused, setNavigating(false) blanks the fields.
        if (getActivity() instanceof MainActivity)
            setNavigating(((MainActivity) getActivity()).isGpsStarted());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
