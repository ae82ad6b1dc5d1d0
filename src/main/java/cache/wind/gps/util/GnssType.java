package cache.wind.gps.util;

/**
 * The satellite systems that a PRN can belong to.
 */
public enum GnssType {
    /**
     * UNKNOWN takes any PRN outside the four ranges, SBAS included.
     */
    NAVSTAR, GLONASS, QZSS, BEIDOU, UNKNOWN
}
