/*
 * Feeds the satellite GridView of GpsInfoFragment as a flat list of cells, six to a row: one
 * header row of column titles, then one row per satellite. Each cell reads straight from the
 * fragment's prns, snrs, elevations and azimuths arrays and its three bit masks. The grid is
 * therefore only as current as the fragment's last satellite-status event and its
 * notifyDataSetChanged call. Column 1 holds an icon chosen by GNSS type; the other columns are
 * styled TextViews, colored as header cells or by whether the satellite is used in the fix.
 */
package cache.wind.gps;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cache.wind.gps.util.GnssType;
import cache.wind.gps.util.GnssUtils;

class SatelliteAdapter extends BaseAdapter {
    private final Context context;
    final GpsInfoFragment fragment;

    public SatelliteAdapter(GpsInfoFragment gpsFragment, final Context context) {
        super();
        this.fragment = gpsFragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One header row plus satelliteCount rows of six cells each, so 3 satellites give 24
        // cells.
        return (fragment.satelliteCount + 1) * 6;
    }

    @Override
    public Object getItem(int position) {
        GpsInfoFragment.log("getItem -- position:" + position);
        return "foo";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        ImageView iv = null;
        View retval = null;
        String value = null;
        // Position 13 gives row 2 and column 1, which is the icon of satellite index 1 once the
        // header is skipped.
        int row = position / 6;
        final int column = position % 6;

        // A recycled view is used only if it is the kind this cell needs; otherwise a new one is
        // made below.
        if (null != convertView) {
            if (convertView instanceof ImageView) {
                iv = (ImageView) convertView;
                retval = iv;
            } else if (convertView instanceof TextView) {
                tv = (TextView) convertView;
            }
        }

        if (row == 0) {
            switch (column) {
            case 0:
                value = fragment.resources.getString(R.string.bd);
                break;
            case 1:
                value = fragment.resources.getString(R.string.b6);
                break;
            case 2:
                value = fragment.resources.getString(R.string.bf);
                break;
            case 3:
                value = fragment.resources.getString(R.string.b4);
                break;
            case 4:
                value = fragment.resources.getString(R.string.b2);
                break;
            case 5:
                value = fragment.resources.getString(R.string.b7);
                break;
            }
        } else {
            // Drops the header row so that row indexes the fragment's arrays.
            row--;
            switch (column) {
            case 0:
                value = Integer.toString(fragment.prns[row]);
                break;
            case 1:
                // A recycled TextView cannot show an icon, so a new ImageView is made.
                if (null == iv) {
                    iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_START);
                    retval = iv;
                }
                final GnssType type = GnssUtils.getGnssType(fragment.prns[row]);
                // Unlisted types show no icon.
                switch (type) {
                case NAVSTAR:
                    iv.setImageDrawable(fragment.navstarIcon);
                    break;
                case GLONASS:
                    iv.setImageDrawable(fragment.glonassIcon);
                    break;
                case QZSS:
                    iv.setImageDrawable(fragment.qzssIcon);
                    break;
                case BEIDOU:
                    iv.setImageDrawable(fragment.beidouIcon);
                    break;
                default:
                    iv.setImageDrawable(null);
                }
                // Icon cells return here and skip the text styling below.
                return retval;
            case 2:
                value = Float.toString(fragment.snrs[row]) + fragment.resources.getString(R.string.dm);
                break;
            case 3:
                value = Float.toString(fragment.elevations[row]) + fragment.resources.getString(R.string.dn);
                break;
            case 4:
                value = Float.toString(fragment.azimuths[row]) + fragment.resources.getString(R.string.dn);
                break;
            case 5:
                char[] flags = new char[3];
                // Builds the flags E, A and U from the same bit prn that updateSatellites sets.
                flags[0] = (!fragment.ephemerisMask.get(fragment.prns[row])) ? ' ' : 'E';
                flags[1] = (!fragment.almanacMask.get(fragment.prns[row])) ? ' ' : 'A';
                flags[2] = (!fragment.fixMask.get(fragment.prns[row])) ? ' ' : 'U';
                // A satellite with ephemeris that is used in the fix but has no almanac gives "E
                // U".
                value = new String(flags);
                break;
            }
        }

        // Before Android M the Context-taking setTextAppearance is used, and from M on the
        // one-argument form; R.bool.d chooses between the two styles.
        if (tv == null) {
            tv = new TextView(context);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                tv.setTextAppearance(context, context.getResources().getBoolean(R.bool.d)
                        ? R.style.e_
                        : R.style.ee);
            else
                tv.setTextAppearance(context.getResources().getBoolean(R.bool.d)
                        ? R.style.e_
                        : R.style.ee);
            tv.setSingleLine();
            retval = tv;
        } else {
            retval = tv;
        }
        tv.setText(value);
        // header is derived again from position because row was decremented for satellite cells.
        final boolean header = (position / 6 == 0);
        // prns[row] is read only for non-header cells, so the header draws even before prns is
        // first filled; satellites outside the fix get R.color.bn and those in it get R.color.x.
        tv.setTextColor(ContextCompat.getColor(context, header
                ? R.color.bh
                : ((!fragment.fixMask.get(fragment.prns[row])) ? R.color.bn : R.color.x)));
        tv.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);

        return retval;
    }

}
