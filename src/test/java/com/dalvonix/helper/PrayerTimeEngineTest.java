/*
 * Tests PrayerTimeCalculator by saving juristic, method and high-latitude settings through
 * PrefsManager and reading back seven "hh:mm AM" strings. They are indexed 0 Fajr, 1 sunrise, 2
 * Dhuhr, 3 Asr, 4 sunset, 5 Maghrib, 6 Isha. Karachi times are compared within two minutes against
 * a separate solar computation in sun(). New York lists are compared with fixed winter and summer
 * offsets, and the settings tests compare lists against each other.
 */
package com.dalvonix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeEngineTest {

    /**
     * Karachi in degrees north and east; DAY is 20 March 2024, near the equinox.
     */
    private static final double LAT = 24.8607, LON = 67.0011;
    private static final Calendar DAY = new GregorianCalendar(2024, Calendar.MARCH, 20);

    /**
     * Settings go in through preferences before each calculator is built, so every call overwrites
     * the previous call's settings.
     */
    private static List<String> times(int juristic, int method, int highLat, Calendar day, double lat, double lon, String zone) {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context).saveCalculationSettings(juristic, method, highLat);
        return new PrayerTimeCalculator(context).computePrayerTimes(day, lat, lon, TimeZone.getTimeZone(zone));
    }

    /** Minutes after midnight of "hh:mm AM" text, -1 for anything else. */
    private static int min(String time) {
        // Text not in that exact form, such as the non-numeric text for a missing Fajr or Isha,
        // gives -1.
        if (!time.matches("\\d\\d:\\d\\d [AP]M")) return -1;
        // Example: "12:05 AM" is 12 % 12 = 0 hours, so 5; "01:30 PM" is (1 + 12) * 60 + 30 = 810.
        return (Integer.parseInt(time.substring(0, 2)) % 12 + (time.endsWith("PM") ? 12 : 0)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** Karachi clock minutes when the sun is at altitude alt (NaN: Asr, factor 1), by NOAA's fractional-year series. */
    private static double sun(double alt, int side) {
        // t starts at solar noon, 720 minutes. Three passes refine it, because declination and
        // equation of time depend on the time being solved for.
        double t = 720, phi = Math.toRadians(LAT);
        for (int i = 0; i < 3; i++) {
            // g is the fractional year in radians; (t/60 - 17)/24 is the UTC hour (clock minus 5)
            // less 12, as a fraction of a day.
            double g = 2 * Math.PI / 365 * (DAY.get(Calendar.DAY_OF_YEAR) - 1 + (t / 60 - 17) / 24);
            // Equation of time in minutes; d below is the solar declination in radians.
            double eot = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
            double d = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                    + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
            // For Asr, the target altitude a is where a shadow equals the object plus its noon
            // shadow: cot(a) = 1 + tan(|phi - d|).
            double a = Double.isNaN(alt) ? Math.atan(1 / (1 + Math.tan(Math.abs(phi - d)))) : Math.toRadians(alt);
            // Hour angle in degrees from the altitude formula. side 0 skips it for noon, -1 puts
            // the time before noon and +1 after.
            double h = side == 0 ? 0 : Math.toDegrees(Math.acos((Math.sin(a) - Math.sin(phi) * Math.sin(d)) / (Math.cos(phi) * Math.cos(d))));
            // Clock minutes are 720 - 4 per degree of longitude - equation of time + 300 for the
            // +5 zone + 4 per degree of hour angle. Example: noon is 720 - 268.0 + 300 = 752 minus
            // eot.
            t = 720 - 4 * LON - eot + 300 + side * 4 * h;
        }
        return t;
    }

    @Test
    public void karachiTimesAgreeWithAnIndependentSolarComputation() {
        // MWL: Fajr at 18 degrees, Isha at 17, Maghrib at sunset; Shafii Asr.
        List<String> t = times(1, 1, 1, DAY, LAT, LON, "GMT+05:00");
        // Same order as the returned list; Maghrib uses the same -0.833 degree sunset as index 4.
        double[] expected = {sun(-18, -1), sun(-0.833, -1), sun(0, 0), sun(Double.NaN, 1), sun(-0.833, 1), sun(-0.833, 1), sun(-17, 1)};
        for (int i = 0; i < 7; i++) {
            // The time text doubles as the failure message. An unparseable time gives -1 and fails
            // the 2-minute tolerance.
            assertEquals(t.get(i), expected[i], min(t.get(i)), 2);
        }
    }

    @Test
    public void timesTakeTheDaylightSavingOffsetOfTheirOwnDate() {
        // New York is 5 hours behind GMT in January and 4 in July, whatever the date today.
        Calendar january = new GregorianCalendar(2024, Calendar.JANUARY, 15);
        Calendar july = new GregorianCalendar(2024, Calendar.JULY, 15);
        // Fixed-offset zones have no daylight saving, so each list must equal the named zone's
        // list exactly, text for text.
        assertEquals(times(1, 1, 1, january, 40.71, -74.01, "GMT-05:00"), times(1, 1, 1, january, 40.71, -74.01, "America/New_York"));
        assertEquals(times(1, 1, 1, july, 40.71, -74.01, "GMT-04:00"), times(1, 1, 1, july, 40.71, -74.01, "America/New_York"));
    }

    @Test
    public void methodJuristicAndHighLatitudeSettingsChangeTheirTimes() {
        // The second argument selects the method (1 MWL, 2 Makkah, 3 Karachi, 5 Tehran, as the
        // comments below use them); juristic and high-latitude stay 1.
        List<String> mwl = times(1, 1, 1, DAY, LAT, LON, "GMT+05:00");
        List<String> makkah = times(1, 2, 1, DAY, LAT, LON, "GMT+05:00");
        List<String> karachi = times(1, 3, 1, DAY, LAT, LON, "GMT+05:00");
        List<String> tehran = times(1, 5, 1, DAY, LAT, LON, "GMT+05:00");
        // Karachi: Isha at 18 degrees; Makkah: Isha 90 minutes after Maghrib; Tehran: Maghrib at 4.5 degrees.
        assertEquals(mwl.get(0), karachi.get(0));
        assertTrue(min(karachi.get(6)) > min(mwl.get(6)));
        assertEquals(min(makkah.get(5)) + 90, min(makkah.get(6)));
        // MWL's Maghrib is sunset itself; Tehran's must lie more than 10 minutes after its sunset.
        assertEquals(mwl.get(4), mwl.get(5));
        assertTrue(min(tehran.get(5)) > min(tehran.get(4)) + 10);

        // Hanafi Asr waits for a shadow twice the object's length; nothing else moves.
        List<String> hanafi = times(2, 1, 1, DAY, LAT, LON, "GMT+05:00");
        assertTrue(min(hanafi.get(3)) > min(mwl.get(3)) + 30);
        // Copy MWL's Asr into the Hanafi list so the other six entries compare in one equals.
        hanafi.set(3, mwl.get(3));
        assertEquals(mwl, hanafi);

        // Oslo at midsummer: the sun never sinks 17-18 degrees, so no Fajr or Isha unless a rule
        // puts them a part of the night (angle/60, 1/2, 1/7) before sunrise and after sunset.
        Calendar june = new GregorianCalendar(2024, Calendar.JUNE, 21);
        List<String> none = times(1, 1, 1, june, 59.91, 10.75, "GMT+02:00");
        // With high-latitude rule 1, neither Fajr nor Isha text may start with a digit.
        assertFalse(none.get(0).matches("\\d.*") || none.get(6).matches("\\d.*"));
        // Night length in minutes is 1440 minus the sunrise-to-sunset span. Example: sunrise 240
        // and sunset 1350 give 1440 - 1110 = 330.
        double night = 1440 - (min(none.get(4)) - min(none.get(1)));
        // Each row holds the rule code, then Fajr's minutes before sunrise and Isha's after
        // sunset. Example for rule 2 with a 330-minute night: Fajr 99 before and Isha 93.5 after.
        double[][] rules = {{2, 18 / 60.0 * night, 17 / 60.0 * night}, {3, night / 2, night / 2}, {4, night / 7, night / 7}};
        for (double[] rule : rules) {
            List<String> t = times(1, 1, (int) rule[0], june, 59.91, 10.75, "GMT+02:00");
            assertEquals(min(t.get(1)) - rule[1], min(t.get(0)), 1);
            // % 1440 wraps an Isha past midnight onto the clock; both checks allow 1 minute.
            assertEquals((min(t.get(4)) + rule[2]) % 1440, min(t.get(6)), 1);
        }
    }
}
