/*
 * Sorts a satellite PRN into a GnssType by four fixed ranges that don't overlap; any other number,
 * such as 0, 33 or 97, is UNKNOWN.
 */
package cache.wind.gps.util;

public final class GnssUtils {
    private GnssUtils() {
    }

    /**
     * Android's PRN ranges: GPS 1-32, GLONASS 65-96, QZSS 193-200, BeiDou 201-235.
     */
    public static GnssType getGnssType(int prn) {
        if (prn >= 1 && prn <= 32)
            return GnssType.NAVSTAR;
        if (prn >= 65 && prn <= 96)
            return GnssType.GLONASS;
        if (prn >= 193 && prn <= 200)
            return GnssType.QZSS;
        if (prn >= 201 && prn <= 235)
            return GnssType.BEIDOU;
        return GnssType.UNKNOWN;
    }
}
