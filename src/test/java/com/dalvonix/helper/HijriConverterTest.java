/*
 * Checks HijriConverter against fixed dates and against ICU's civil Islamic calendar. toHijri,
 * gregorianToHijri, convertToHijri and toHijriDetails go from Gregorian to Hijri, while
 * convertToGregorian and hijriToGregorian go back given a month length. getDaysInMonth must report
 * the length that makes the round trip land on the same day. Results are maps keyed DAY, MONTH and
 * YEAR.
 */
package com.dalvonix.helper;

import static org.junit.Assert.assertEquals;

import android.icu.util.IslamicCalendar;
import android.icu.util.TimeZone;

import androidx.test.core.app.ApplicationProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HijriConverterTest {

    private final HijriConverter converter = new HijriConverter(ApplicationProvider.getApplicationContext());

    /**
     * Both sides are joined as "day/month/year", e.g. "1/8/1445", so a failure prints the whole
     * date at once.
     */
    private static void assertDate(int day, int month, int year, HashMap<String, ?> date) {
        assertEquals(day + "/" + month + "/" + year, date.get("DAY") + "/" + date.get("MONTH") + "/" + date.get("YEAR"));
    }

    @Test
    public void knownDatesConvertBothWays() {
        // Gregorian months 1-12 in, Hijri month 0-11 out (8 = Ramadan); the default adjustment 2 moves nothing
        assertDate(1, 8, 1445, converter.toHijri(11, 3, 2024, true));
        // 10 April 2024 is 1 Shawwal, month index 9.
        assertDate(1, 9, 1445, converter.gregorianToHijri(10, 4, 2024, true));
        // 1 March 2024 is 20 Sha'ban, month index 7.
        assertDate(20, 7, 1445, converter.convertToHijri(1, 3, 2024, true));
        assertEquals("9 Ramadan 1446", converter.toHijriDetails(9, 3, 2025, true).get("COMPLETE_DATE"));

        // convertToGregorian takes the Hijri month 1-12, hijriToGregorian 0-11
        assertDate(10, 4, 2024, converter.convertToGregorian(1, 10, 1445, 29, true));
        // Here month 8 is 0-based, so this is 1 Ramadan, giving 11 March 2024.
        assertDate(11, 3, 2024, converter.hijriToGregorian(1, 8, 1445, 30, true));
        // 1 Muharram 1400 maps to 21 November 1979.
        assertDate(21, 11, 1979, converter.convertToGregorian(1, 1, 1400, 30, true));
        // A day past the given month length stays on the month's last day (29 Shawwal)
        assertDate(8, 5, 2024, converter.convertToGregorian(30, 10, 1445, 29, false));
        // Dhul Hijja has 30 days in a leap year of the cycle only
        assertEquals(30, converter.getDaysInMonth(12, 1445));
        assertEquals(29, converter.getDaysInMonth(12, 1446));
    }

    @Test
    public void everyDayMatchesTheCivilCalendarAndConvertsBack() {
        // 60 years hold two whole 30-year cycles of Hijri leap years
        IslamicCalendar civil = new IslamicCalendar(TimeZone.GMT_ZONE);
        civil.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
        // Starts at 1 January 2000 and steps one Gregorian day at a time to the end of 2059, about
        // 21,900 days.
        GregorianCalendar day = new GregorianCalendar(2000, Calendar.JANUARY, 1);
        day.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        while (day.get(Calendar.YEAR) < 2060) {
            // Calendar.MONTH is 0-based, so +1 gives the 1-12 month toHijri takes. The same false
            // flag is passed in both directions.
            int d = day.get(Calendar.DAY_OF_MONTH), m = day.get(Calendar.MONTH) + 1, y = day.get(Calendar.YEAR);
            civil.setTimeInMillis(day.getTimeInMillis());
            HashMap<String, Integer> hijri = converter.toHijri(d, m, y, false);
            // IslamicCalendar.MONTH is 0-based like the converter's MONTH, so the two compare
            // directly.
            assertDate(civil.get(IslamicCalendar.DAY_OF_MONTH), civil.get(IslamicCalendar.MONTH), civil.get(IslamicCalendar.YEAR), hijri);
            // The month length the converter reports keeps the last day of each month in place
            int daysInMonth = converter.getDaysInMonth(hijri.get("MONTH") + 1, hijri.get("YEAR"));
            // Feeding back the converter's own DAY, 0-based MONTH and YEAR must return the
            // starting d/m/y.
            assertDate(d, m, y, converter.hijriToGregorian(hijri.get("DAY"), hijri.get("MONTH"), hijri.get("YEAR"), daysInMonth, false));
            day.add(Calendar.DATE, 1);
        }
    }
}
