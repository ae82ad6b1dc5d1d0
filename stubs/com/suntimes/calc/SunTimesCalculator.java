// Replacement for the sun-times calculator: hands on to SunriseSunsetCalculator's official
// sunrise and sunset.
package com.suntimes.calc;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.suntimes.calc.model.GeoPoint;

import java.util.Calendar;

public class SunTimesCalculator {
    private final SunriseSunsetCalculator calculator;

    public SunTimesCalculator(GeoPoint point, String timeZoneId) {
        calculator = new SunriseSunsetCalculator(new Location(point.latitude, point.longitude), timeZoneId);
    }

    public Calendar getSunrise(Calendar date) {
        return calculator.getOfficialSunriseCalendarForDate(date);
    }

    public Calendar getSunset(Calendar date) {
        return calculator.getOfficialSunsetCalendarForDate(date);
    }
}
