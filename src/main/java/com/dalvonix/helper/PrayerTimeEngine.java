/*
 * Computes a day's prayer times from solar declination and the equation of time. Setters pick the
 * method, Asr factor, high-latitude rule, clock format and per-time minute offsets. computeTimes
 * stores the coordinates and Julian date in fields that the helper methods read, so one instance
 * must not run two computations at once. Times are worked out in local solar hours, optionally
 * clamped for high latitudes, then shifted to clock time and formatted.
 */
package com.dalvonix.helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes a day's prayer times from the sun's position. The list returned by computeTimes holds,
 * in order: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayerTimeEngine {

    // Calculation methods
    public final int methodMwl = 0;
    public final int methodMakkah = 1;
    public final int methodKarachi = 2;
    public final int methodIsna = 3;
    public final int methodTehran = 4;
    public final int methodEgypt = 5;
    public final int methodJafari = 6;

    // Asr juristic methods, valued as the shadow factor
    public final int asrShafii = 1;
    public final int asrHanafi = 2;

    // High latitude adjustments
    public final int highLatNone = 0;
    public final int highLatAngleBased = 1;
    public final int highLatMidNight = 2;
    public final int highLatOneSeventh = 3;

    // Time formats
    public final int time24 = 0;
    public final int time12 = 1;

    /**
     * Per method: Fajr angle, Maghrib (0 = minutes after sunset, 1 = angle) and its value, Isha
     * (0 = angle, 1 = minutes after Maghrib) and its value.
     */
    private static final double[][] METHOD_PARAMS = {
            {18, 0, 0, 0, 17},      // Muslim World League
            {18.5, 0, 0, 1, 90},    // Umm al-Qura, Makkah
            {18, 0, 0, 0, 18},      // University of Islamic Sciences, Karachi
            {15, 0, 0, 0, 15},      // Islamic Society of North America
            {17.7, 1, 4.5, 0, 14},  // Institute of Geophysics, Tehran
            {19.5, 0, 0, 0, 17.5},  // Egyptian General Authority of Survey
            {16, 1, 4, 0, 14},      // Ithna Ashari, Jafari
    };

    /**
     * Used as a row index into METHOD_PARAMS, so it must be 0 to 6; the method constants above are
     * those indexes.
     */
    private int calcMethod = methodMwl;
    private int asrFactor = asrShafii;
    private int latAdjustment = highLatNone;
    private int timeFormat = time24;
    /**
     * Seven zeros by default; format reads offsets[0] to offsets[6], so tune must be given at
     * least seven values.
     */
    private int[] offsets = new int[7];

    private double latitude;
    private double longitude;
    private double julianDate;

    public void setCalculationMethod(int method) {
        calcMethod = method;
    }

    public void setJuristic(int juristic) {
        asrFactor = juristic;
    }

    public void setLatitudeAdjustment(int adjustment) {
        latAdjustment = adjustment;
    }

    public void setTimeFormat(int format) {
        timeFormat = format;
    }

    /**
     * Minutes added to each of the seven times, in the order of computeTimes.
     */
    public void tune(int[] offsetMinutes) {
        // Copied, so later changes to the caller's array do not affect this engine.
        offsets = offsetMinutes.clone();
    }

    public ArrayList<String> computeTimes(Calendar date, double lat, double lon, double tzHours) {
        latitude = lat;
        longitude = lon;
        // Julian date at 0h UT of the calendar day
        int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH) + 1, d = date.get(Calendar.DAY_OF_MONTH);
        // Meeus' Julian date: January and February count as months 13 and 14 of the previous year.
        // For 1 January 2000, y=1999, m=13, a=19, which gives 2451544.5.
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        int a = y / 100;
        // The -a+a/4 term is the Gregorian calendar correction; the result is midnight UT, hence
        // the .5.
        julianDate = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + 2 - a + a / 4 - 1524.5;

        // Columns: Fajr angle, Maghrib type and value, Isha type and value, as described above
        // METHOD_PARAMS.
        double[] p = METHOD_PARAMS[calcMethod];
        // Times below are local solar hours; two passes refine the sun's position at each time.
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        // The rough starting times feed the first pass; the second pass reevaluates the sun at the
        // first pass's results, which is close enough to the exact times.
        for (int pass = 0; pass < 2; pass++) {
            t[0] = angleTime(p[0], t[0], -1);
            // 0.833 degrees below the horizon is the standard sunrise and sunset depression,
            // allowing for refraction and the sun's radius.
            t[1] = angleTime(0.833, t[1], -1);
            t[2] = noon(t[2]);
            t[3] = asrTime(t[3]);
            t[4] = angleTime(0.833, t[4], 1);
            // For minute-based methods p[2] is 0, so Maghrib equals sunset; Tehran and Jafari use
            // an angle instead.
            t[5] = p[1] == 1 ? angleTime(p[2], t[5], 1) : t[4] + p[2] / 60;
            // Umm al-Qura sets Isha to Maghrib plus 90/60 = 1.5 hours; the other methods use an
            // angle.
            t[6] = p[3] == 1 ? t[5] + p[4] / 60 : angleTime(p[4], t[6], 1);
        }
        // Only angle-derived twilight times are clamped; minute-based Maghrib and Isha are left as
        // computed.
        if (latAdjustment != highLatNone) {
            // Night length in hours from sunset to next sunrise, taking sunrise as the same each
            // day.
            double night = 24 - (t[4] - t[1]);
            // Fajr is measured back from sunrise (direction -1); Maghrib and Isha forward from
            // sunset.
            t[0] = limitToNight(t[0], t[1], portion(p[0], night), -1);
            if (p[1] == 1) {
                t[5] = limitToNight(t[5], t[4], portion(p[2], night), 1);
            }
            if (p[3] == 0) {
                t[6] = limitToNight(t[6], t[4], portion(p[4], night), 1);
            }
        }

        ArrayList<String> times = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Converts local solar time to clock time: with longitude 45 and tzHours 3, the shift
            // 3-45/15 is 0. The offsets are in minutes, hence /60.0.
            times.add(format(t[i] + tzHours - longitude / 15 + offsets[i] / 60.0));
        }
        return times;
    }

    /**
     * Sun's declination (degrees) and equation of time (hours) for a Julian date.
     */
    private double[] sunPosition(double jd) {
        // Days since the J2000.0 epoch, which the mean anomaly and mean longitude formulas are
        // based on.
        double days = jd - 2451545.0;
        double meanAnomaly = 357.529 + 0.98560028 * days;
        double meanLongitude = 280.459 + 0.98564736 * days;
        double eclipticLongitude = meanLongitude + 1.915 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly);
        double obliquity = 23.439 - 0.00000036 * days;
        double rightAscension = Math.toDegrees(Math.atan2(cos(obliquity) * sin(eclipticLongitude), cos(eclipticLongitude))) / 15;
        double declination = Math.toDegrees(Math.asin(sin(obliquity) * sin(eclipticLongitude)));
        double equation = meanLongitude / 15 - rightAscension;
        // Reduces the equation of time to the range from -12 to 12 hours, so a wrap of right
        // ascension does not shift noon by a day.
        equation -= 24 * Math.floor(equation / 24);
        if (equation > 12) {
            equation -= 24;
        }
        return new double[]{declination, equation};
    }

    private double[] sunAt(double solarHours) {
        // Subtracting longitude/15 turns local solar hours into UT before the day fraction is
        // added to the Julian date.
        return sunPosition(julianDate + (solarHours - longitude / 15) / 24);
    }

    private double noon(double solarHours) {
        // Solar noon is 12 minus the equation of time at that moment.
        return 12 - sunAt(solarHours)[1];
    }

    /**
     * Time when the sun is the given angle below the horizon, before noon (-1) or after it (1).
     * NaN when the sun never gets there that day.
     */
    private double angleTime(double angle, double solarHours, int direction) {
        double decl = sunAt(solarHours)[0];
        // The acos argument goes outside -1 to 1 when the sun never reaches the angle, for example
        // at high latitudes in summer; acos then returns NaN, which limitToNight or format
        // handles.
        double hourAngle = Math.toDegrees(Math.acos((-sin(angle) - sin(latitude) * sin(decl))
                / (cos(latitude) * cos(decl)))) / 15;
        return noon(solarHours) + direction * hourAngle;
    }

    /**
     * Asr: when an object's shadow equals its noon shadow plus asrFactor times its length.
     */
    private double asrTime(double solarHours) {
        double decl = sunAt(solarHours)[0];
        // Sun altitude at which the shadow is asrFactor plus the noon shadow ratio, tan(|latitude
        // - declination|); factor 2 gives a lower altitude and so a later Asr.
        double altitude = Math.toDegrees(Math.atan(1 / (asrFactor + Math.tan(Math.toRadians(Math.abs(latitude - decl))))));
        // angleTime takes a depression below the horizon, so the altitude is passed negated.
        return angleTime(-altitude, solarHours, 1);
    }

    /**
     * Longest stretch of the night a twilight time may lie from sunrise or sunset.
     */
    private double portion(double angle, double night) {
        if (latAdjustment == highLatAngleBased) {
            // With an 18 degree Fajr and a 10 hour night this allows 18/60*10 = 3 hours.
            return angle / 60 * night;
        } else if (latAdjustment == highLatMidNight) {
            return night / 2;
        }
        return night / 7;
    }

    private double limitToNight(double time, double base, double portion, int direction) {
        // A NaN time, when the sun never reached the angle, is replaced by the limit as well.
        if (Double.isNaN(time) || direction * (time - base) > portion) {
            return base + direction * portion;
        }
        return time;
    }

    private String format(double hours) {
        if (Double.isNaN(hours)) {
            return "-----";
        }
        // Rounds to the nearest minute; -0.5 hours becomes -30 minutes.
        int minutes = (int) Math.floor(hours * 60 + 0.5);
        // Wraps into one day, so -30 minutes becomes 1410, shown as 23:30, and times past 24 hours
        // roll over too.
        minutes = ((minutes % 1440) + 1440) % 1440;
        int hour = minutes / 60;
        if (timeFormat == time12) {
            // Hour 0 shows as 12 AM and hour 13 as 01 PM; Locale.US keeps Latin digits in the
            // output.
            return String.format(Locale.US, "%02d:%02d %s", (hour + 11) % 12 + 1, minutes % 60, hour < 12 ? "AM" : "PM");
        }
        return String.format(Locale.US, "%02d:%02d", hour, minutes % 60);
    }

    /**
     * All angles in this class are in degrees, so these helpers convert before calling Math.
     */
    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
