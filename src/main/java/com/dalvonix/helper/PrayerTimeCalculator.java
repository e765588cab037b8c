/*
 * Turns the saved calculation preferences into settings on a PrayerTimeEngine and asks it for the
 * day's prayer times at a location. Each call reads the preferences again, so a change applies on
 * the next call. It also converts the time zone into an hour offset valid for the given date.
 */
package com.dalvonix.helper;

import android.content.Context;

import app.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class PrayerTimeCalculator {

    /**
     * One engine is reused across calls, so a code that no switch below matches keeps whatever the
     * previous call or the engine's default left.
     */
    PrayerTimeEngine calculator = new PrayerTimeEngine();
    int juristicMethod = 1;
    int calculationMethod = 1;
    int latitudeAdjustment = 1;

    /**
     * Source of the three preference codes, read again on each computePrayerTimes call.
     */
    PrefsManager settings;

    private double timezoneOffsetHours;

    public PrayerTimeCalculator(Context context) {
        settings = new PrefsManager(context);
    }

    public ArrayList<String> computePrayerTimes(Calendar calendar, double lat, double lon, TimeZone timezone) {
        // Uses the offset in effect on the calendar's date, so daylight saving is counted. Example:
        // 19800000 ms gives 330 minutes, which is 5.5 hours.
        double timezoneOffsetMinutes = timezone.getOffset(calendar.getTimeInMillis()) / 1000 / 60;
        timezoneOffsetHours = timezoneOffsetMinutes / 60;

        // Each of the three keys must be present, since unboxing a missing entry into an int
        // throws NullPointerException.
        HashMap<String, Integer> calculationSettings = settings.getCalculationSettings();
        juristicMethod = calculationSettings.get("juristic");
        calculationMethod = calculationSettings.get("calculation_method");
        latitudeAdjustment = calculationSettings.get("latitude_adjustment");

        // Times are returned as 12-hour strings such as "05:07 AM".
        calculator.setTimeFormat(calculator.time12);
        switch (juristicMethod) {
            case 1:
                calculator.setJuristic(calculator.asrShafii);
                break;
            case 2:
                calculator.setJuristic(calculator.asrHanafi);
                break;
        }
        switch (calculationMethod) {
            case 1:
                calculator.setCalculationMethod(calculator.methodMwl);
                break;
            case 2:
                calculator.setCalculationMethod(calculator.methodMakkah);
                break;
            case 3:
                calculator.setCalculationMethod(calculator.methodKarachi);
                break;
            case 4:
                calculator.setCalculationMethod(calculator.methodIsna);
                break;
            case 5:
                calculator.setCalculationMethod(calculator.methodTehran);
                break;
            case 6:
                calculator.setCalculationMethod(calculator.methodEgypt);
                break;
            case 7:
                calculator.setCalculationMethod(calculator.methodJafari);
        }
        switch (latitudeAdjustment) {
            case 1:
                calculator.setLatitudeAdjustment(calculator.highLatNone);
                break;
            case 2:
                calculator.setLatitudeAdjustment(calculator.highLatAngleBased);
                break;
            case 3:
                calculator.setLatitudeAdjustment(calculator.highLatMidNight);
                break;
            case 4:
                calculator.setLatitudeAdjustment(calculator.highLatOneSeventh);
        }

        // Adjust prayers time
        calculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0});

        // The list holds strings in the 12-hour format set above, computed for the calendar's
        // date.
        return calculator.computeTimes(calendar, lat, lon, timezoneOffsetHours);
    }
}
