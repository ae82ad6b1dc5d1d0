// Replacement for the sun-times calculator's GeoPoint: a latitude and longitude in degrees.
package com.suntimes.calc.model;

public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
