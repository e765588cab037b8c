/*
 * Converts dates through Julian Day Numbers: Gregorian to JDN, then JDN to Hijri, and the reverse
 * for Hijri to Gregorian. The user's day adjustment is added to the JDN going to Hijri and
 * subtracted going back, so a round trip with the same flag returns the starting date. The public
 * variants differ only in map type and month base.
 */
package com.dalvonix.helper;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;

import app.prefs.PrefsManager;

/**
 * Converts between Gregorian and Hijri dates with the tabular Islamic calendar (30-year cycle,
 * leap years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29, civil epoch 16 July 622 Julian).
 * Gregorian months are 1-based. Hijri months are 0-based in the maps, 1-based in convertToGregorian
 * and getDaysInMonth. When the boolean argument is true the stored "dateAdjustment" (default 2,
 * meaning no shift) moves the Hijri date by (dateAdjustment - 2) days.
 */
public class HijriConverter {

    /**
     * hijriToJdn(1, 1, 1) evaluates to exactly this value, so it is the JDN of 1 Muharram of year
     * 1.
     */
    private static final int ISLAMIC_EPOCH = 1948440;
    /**
     * Indexed by the 0-based MONTH from jdnToHijri; index 8 is Ramadan.
     */
    private final String[] HIJRI_MONTHS = new String[]{"Muharram", "Safar", "Rabi-ul-Awwal", "Rabi-ul-Thani", "Jumada-ul-Awwal", "Jumada-ul-Thani",
            "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};

    private final Context context;

    public HijriConverter(Context context) {
        this.context = context;
    }

    // Days the Hijri date is moved by; 0 when the adjustment is not applied
    private int getAdjustment(boolean applyAdjustment) {
        if (!applyAdjustment)
            return 0;
        // With the default of 2 the shift is 0; a stored 3 adds one day to every Hijri date, and a
        // stored 1 subtracts one.
        return PrefsManager.getInstance(context).getInt("dateAdjustment", 2) - 2;
    }

    private static int gregorianToJdn(int day, int month, int year) {
        // Treats January and February as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year. For example, 1 January 2000 gives a=1, y=6799,
        // m=10 and JDN 2451545.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    // month is 1-based
    private static int hijriToJdn(int day, int month, int year) {
        // Odd months count 30 days and even months 29, via (59*(month-1)+1)/2. The term
        // (3+11*year)/30 adds the leap days of earlier years in the 30-year cycle.
        return day + (59 * (month - 1) + 1) / 2 + (year - 1) * 354 + (3 + 11 * year) / 30 + ISLAMIC_EPOCH - 1;
    }

    private static HashMap<String, Integer> jdnToGregorian(int jdn) {
        // Inverse of gregorianToJdn in integer arithmetic; JDN 2451545 gives 1 January 2000 back.
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        HashMap<String, Integer> date = new HashMap<>();
        date.put("DAY", e - (153 * m + 2) / 5 + 1);
        date.put("MONTH", m + 3 - 12 * (m / 10));
        date.put("YEAR", 100 * b + d - 4800 + m / 10);
        return date;
    }

    // MONTH is 0-based
    private static HashMap<String, Integer> jdnToHijri(int jdn) {
        // First estimate of the year from the mean year length, 10631/30 days. For JDN 2451545:
        // (30*503105+10646)/10631 = 1420.
        int year = (30 * (jdn - ISLAMIC_EPOCH) + 10646) / 10631;
        int month = 12;
        // Steps back from month 12 to the month whose first day is on or before jdn. For JDN
        // 2451545 in 1420, months 12 to 10 start later, and month 9 starts at 2451522.
        while (month > 1 && hijriToJdn(1, month, year) > jdn)
            month--;
        HashMap<String, Integer> date = new HashMap<>();
        // Day 2451545-2451522+1 = 24 and month index 8, so 1 January 2000 is 24 Ramadan 1420.
        date.put("DAY", jdn - hijriToJdn(1, month, year) + 1);
        date.put("MONTH", month - 1);
        date.put("YEAR", year);
        return date;
    }

    public HashMap<String, Integer> toHijri(int day, int month, int year, boolean applyAdjustment) {
        // The adjustment moves the day count before the Hijri split, so it can also move the month
        // and year.
        return jdnToHijri(gregorianToJdn(day, month, year) + getAdjustment(applyAdjustment));
    }

    public HashMap<String, Integer> gregorianToHijri(int day, int month, int year, boolean applyAdjustment) {
        return toHijri(day, month, year, applyAdjustment);
    }

    public HashMap<String, Object> convertToHijri(int day, int month, int year, boolean applyAdjustment) {
        return new HashMap<String, Object>(toHijri(day, month, year, applyAdjustment));
    }

    // Adds COMPLETE_DATE, e.g. "9 Ramadan 1446"
    public HashMap<String, Object> toHijriDetails(int day, int month, int year, boolean applyAdjustment) {
        HashMap<String, Object> date = convertToHijri(day, month, year, applyAdjustment);
        // The cast unboxes the stored Integer; MONTH must stay 0-based here or the name shifts by
        // one.
        date.put("COMPLETE_DATE", date.get("DAY") + " " + HIJRI_MONTHS[(int) date.get("MONTH")] + " " + date.get("YEAR"));
        return date;
    }

    // Hijri month is 1-based; a day past daysInMonth is kept at the month's last day
    public HashMap<String, Integer> convertToGregorian(int day, int month, int year, int daysInMonth, boolean applyAdjustment) {
        // Clamping keeps day 30 of a 29-day month on the 29th instead of rolling into the next
        // month; daysInMonth normally comes from getDaysInMonth.
        if (day > daysInMonth)
            day = daysInMonth;
        // The adjustment is subtracted here because toHijri adds it; this keeps the two directions
        // inverse.
        return jdnToGregorian(hijriToJdn(day, month, year) - getAdjustment(applyAdjustment));
    }

    // Same as convertToGregorian with a 0-based Hijri month
    public HashMap<String, Integer> hijriToGregorian(int day, int month, int year, int daysInMonth, boolean applyAdjustment) {
        return convertToGregorian(day, month + 1, year, daysInMonth, applyAdjustment);
    }

    // month is 1-based: odd months have 30 days, even months 29, and Dhul Hijja 30 in leap years
    public int getDaysInMonth(int month, int year) {
        // Year 1420 gives (14+15620)%30 = 4, which is below 11, so Dhul Hijja 1420 has 30 days;
        // this matches the (3+11*year)/30 leap count in hijriToJdn.
        if (month % 2 == 1 || (month == 12 && (14 + 11 * year) % 30 < 11))
            return 30;
        return 29;
    }

    /**
     * Returns the current Hijri year (with the adjustment).
     */
    public int getCurrentYear() {
        Calendar today = Calendar.getInstance();
        // Uses the device's default time zone for today's date, and Calendar.MONTH is 0-based,
        // hence the +1.
        return toHijri(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), true).get("YEAR");
    }
}
