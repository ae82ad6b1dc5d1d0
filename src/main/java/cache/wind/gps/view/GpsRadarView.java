/*
 * Keeps the latest satellites, a started flag and a formatted position, and each setter calls
 * invalidate so that onDraw repaints from them. setStatus replaces the whole list and onGpsStopped
 * empties it. onDraw always draws the rings, the N and the position, but draws the dots only while
 * started.
 */
package cache.wind.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.AttributeSet;
import android.view.View;

import cache.wind.gps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A sky plot centred in the view: the horizon and the 45-degree elevation circle, north at the
 * top, and a dot for each satellite by azimuth and elevation, in R.color.x when it is used in the
 * fix and R.color.bn when not. The fix is written under the plot.
 */
public class GpsRadarView extends View {
    /**
     * One paint is reused for everything; onDraw sets its colour, style and alignment before each
     * part.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<GpsSatellite> satellites = new ArrayList<>();
    private boolean started;
    private String location;

    public GpsRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14 density-independent units converted to pixels; the ring margin and the dot size
        // follow from it.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setStatus(GpsStatus status) {
        // Replaced rather than merged, so a satellite missing from the new status disappears.
        satellites.clear();
        for (GpsSatellite satellite : status.getSatellites())
            satellites.add(satellite);
        invalidate();
    }

    public void onGpsStarted() {
        started = true;
        invalidate();
    }

    public void onGpsStopped() {
        started = false;
        // Emptied so that a later start shows no dots from the old search.
        satellites.clear();
        invalidate();
    }

    public void setLocation(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal mark; with six places, 48.1234567891 becomes
        // 48.123457.
        location = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float textSize = paint.getTextSize();
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        // Two text heights are kept free for the N above and the position below: at 360 by 640 px
        // with 28 px text, the radius is 180 - 56 = 124.
        final float radius = Math.min(centerX, centerY) - 2 * textSize;
        final float dot = textSize / 2;

        paint.setColor(getContext().getColor(R.color.bh));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // The inner ring is 45 degrees of elevation, since the distance from the centre is linear
        // in 90 minus elevation.
        canvas.drawCircle(centerX, centerY, radius / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("N", centerX, centerY - radius - textSize / 3, paint);
        if (location != null)
            canvas.drawText(location, centerX, centerY + radius + textSize * 1.5f, paint);

        if (!started)
            return;
        paint.setTextAlign(Paint.Align.LEFT);
        for (GpsSatellite satellite : satellites) {
            final double azimuth = Math.toRadians(satellite.getAzimuth());
            // Elevation 90 lands on the centre and 0 on the outer ring; with radius 124, elevation
            // 60 gives 124 × 30 / 90 ≈ 41.3.
            final float distance = radius * (90 - satellite.getElevation()) / 90;
            final float x = centerX + (float) (distance * Math.sin(azimuth));
            // Screen y grows downward, hence the minus: azimuth 0 points up, and azimuth 90 gives
            // sin 1 and cos 0, a dot to the right at centre height.
            final float y = centerY - (float) (distance * Math.cos(azimuth));
            paint.setColor(getContext().getColor(satellite.usedInFix() ? R.color.x : R.color.bn));
            canvas.drawCircle(x, y, dot, paint);
            // The PRN label sits right of the dot, with its baseline half a dot below the dot's
            // centre.
            canvas.drawText(String.valueOf(satellite.getPrn()), x + dot * 1.5f, y + dot, paint);
        }
    }
}
