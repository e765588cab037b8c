package com.dalvonix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeEngineTest {

    private static final double LAT = 24.8607, LON = 67.0011, TZ = 5;
    private final Context context = RuntimeEnvironment.getApplication();
    private static final Calendar EQUINOX = new GregorianCalendar(2024, Calendar.MARCH, 20);

    private List<String> times(int juristic, int method, int adjustment, Calendar day, double lat, double lon, String zone) {
        PrefsManager.getInstance(context).saveCalculationSettings(juristic, method, adjustment);
        return new PrayerTimeCalculator(context).computePrayerTimes(day, lat, lon, TimeZone.getTimeZone(zone));
    }

    /** Minutes after midnight of "hh:mm AM" text, or -1 when the text is no time. */
    private static int minutes(String time) {
        if (!time.matches("\\d\\d:\\d\\d [AP]M")) return -1;
        int hour = Integer.parseInt(time.substring(0, 2)) % 12 + (time.endsWith("PM") ? 12 : 0);
        return hour * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** NOAA's fractional-year series: {declination in degrees, equation of time in minutes}. */
    private static double[] sun(int dayOfYear, double utcHours) {
        double g = 2 * Math.PI / 365 * (dayOfYear - 1 + (utcHours - 12) / 24);
        double eot = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        return new double[]{Math.toDegrees(decl), eot};
    }

    /** Local clock minutes when the sun's altitude is {@code altitude} (0 means noon), side -1 morning, 1 evening. */
    private static double event(double altitude, int side, boolean asr) {
        double t = 12 * 60;
        for (int i = 0; i < 3; i++) {
            double[] s = sun(EQUINOX.get(Calendar.DAY_OF_YEAR), t / 60 - TZ);
            double noon = 720 - 4 * LON - s[1] + TZ * 60;
            double phi = Math.toRadians(LAT), d = Math.toRadians(s[0]);
            double alt = asr ? Math.atan(1 / (1 + Math.tan(Math.abs(phi - d)))) : Math.toRadians(altitude);
            double h = Math.acos((Math.sin(alt) - Math.sin(phi) * Math.sin(d)) / (Math.cos(phi) * Math.cos(d)));
            t = side == 0 ? noon : noon + side * 4 * Math.toDegrees(h);
        }
        return t;
    }

    @Test
    public void karachiTimesAgreeWithAnIndependentSolarComputation() {
        // Muslim World League: Fajr at 18 degrees, Isha at 17, Maghrib at sunset; Asr by one shadow length.
        List<String> t = times(1, 1, 1, EQUINOX, LAT, LON, "GMT+05:00");
        double[] expected = {event(-18, -1, false), event(-0.833, -1, false), event(0, 0, false),
                event(0, 1, true), event(-0.833, 1, false), event(-0.833, 1, false), event(-17, 1, false)};
        assertEquals(7, t.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(t.get(i), expected[i], minutes(t.get(i)), 2);
        }
    }

    @Test
    public void methodJuristicAndHighLatitudeSettingsChangeTheirTimes() {
        List<String> mwl = times(1, 1, 1, EQUINOX, LAT, LON, "GMT+05:00");
        List<String> karachi = times(1, 3, 1, EQUINOX, LAT, LON, "GMT+05:00");
        List<String> makkah = times(1, 2, 1, EQUINOX, LAT, LON, "GMT+05:00");
        List<String> tehran = times(1, 5, 1, EQUINOX, LAT, LON, "GMT+05:00");
        List<String> isna = times(1, 4, 1, EQUINOX, LAT, LON, "GMT+05:00");
        // Methods move only twilight times: Karachi's Isha at 18 degrees is later than MWL's 17, ISNA's
        // 15-degree Fajr later; Makkah's Isha is 90 minutes after Maghrib; Tehran's Maghrib follows sunset.
        assertEquals(mwl.get(0), karachi.get(0));
        assertTrue(minutes(karachi.get(6)) > minutes(mwl.get(6)));
        assertTrue(minutes(isna.get(0)) > minutes(mwl.get(0)) + 10);
        assertEquals(minutes(makkah.get(5)) + 90, minutes(makkah.get(6)));
        assertEquals(mwl.get(4), mwl.get(5));
        assertTrue(minutes(tehran.get(5)) > minutes(tehran.get(4)) + 10);
        assertEquals(mwl.subList(1, 5), tehran.subList(1, 5));

        // Hanafi Asr waits for a shadow twice the object's length; nothing else moves.
        List<String> hanafi = times(2, 1, 1, EQUINOX, LAT, LON, "GMT+05:00");
        assertTrue(minutes(hanafi.get(3)) > minutes(mwl.get(3)) + 30);
        hanafi.set(3, mwl.get(3));
        assertEquals(mwl, hanafi);

        // Oslo at midsummer: the sun never reaches 18 degrees below, so without adjustment there is
        // no Fajr or Isha; each rule puts them a part of the night from sunrise and sunset.
        Calendar june = new GregorianCalendar(2024, Calendar.JUNE, 21);
        List<String> none = times(1, 1, 1, june, 59.91, 10.75, "GMT+02:00");
        assertFalse(none.get(0).matches("\\d.*") || none.get(6).matches("\\d.*"));
        double night = 1440 - (minutes(none.get(4)) - minutes(none.get(1)));
        double[][] portions = {{2, 18 / 60.0 * night, 17 / 60.0 * night}, {3, night / 2, night / 2}, {4, night / 7, night / 7}};
        for (double[] p : portions) {
            List<String> t = times(1, 1, (int) p[0], june, 59.91, 10.75, "GMT+02:00");
            assertEquals(minutes(t.get(1)) - p[1], minutes(t.get(0)), 1);
            assertEquals((minutes(t.get(4)) + p[2]) % 1440, minutes(t.get(6)), 1);
        }
    }
}
