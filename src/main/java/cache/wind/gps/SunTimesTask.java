/*
 * Computes today's official sunrise and sunset for a fix's coordinates in the device's default
 * time zone, then writes them into the sunrise and sunset fields of GpsInfoFragment.
 * doInBackground runs computeSunTimes, and onPostExecute passes its result to showTimes, which
 * writes only while the context is alive and GPS is still started.
 */
package cache.wind.gps;

import android.location.Location;

import cache.wind.gps.util.AsyncTask;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

final class SunTimesTask extends AsyncTask {
    /**
     * Only the context is held weakly; once it is cleared, computeSunTimes returns null and
     * showTimes does nothing.
     */
    private final WeakReference contextRef;
    private final GpsInfoFragment fragment;

    public SunTimesTask(GpsInfoFragment fragment) {
        this.fragment = fragment;
        contextRef = new WeakReference(fragment.getContext());
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.computeSunTimes((Location[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        showTimes((Calendar[]) object);
    }

    protected final void showTimes(Calendar[] results) {
        if (contextRef.get() == null)
            return;
        if (results == null)
            return;
        // Drops results that arrive after GPS stopped, so the fields keep the text that
        // setNavigating wrote.
        if (!fragment.started)
            return;
        // A null entry leaves that field's text unchanged.
        if (results.length > 0 && results[0] != null)
            fragment.sunrise.setText(DateFormat.getTimeInstance().format(results[0].getTime()));
        if (results.length > 1 && results[1] != null)
            fragment.sunset.setText(DateFormat.getTimeInstance().format(results[1].getTime()));
    }

    protected final Calendar[] computeSunTimes(Location... params) {
        Location location = params[0];
        Calendar[] result = null;
        if (contextRef.get() != null) {
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(), location.getLongitude()), TimeZone.getDefault().getID());
            // Calendar.getInstance() supplies the current date, so both times are for today at
            // this location.
            result = new Calendar[]{calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance()), calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance())};
        }
        return result;
    }
}
