/*
 * Static helpers for an Android Hijri calendar app. They build Calendar values from 12-hour clock
 * fields, format dates, schedule and cancel AlarmManager broadcasts to AlarmReceiver, and run
 * small UI and connectivity tasks. Scheduling and cancelling build the same receiver, action and
 * request code (the alarm id), so cancelAlarm reaches whatever alarm was last scheduled under that
 * id. fetchPrayerTime turns a prayer's "hh:mm aa" string into the next Calendar at which it falls.
 * When today's time has passed, it recomputes tomorrow's times through PrayerTimeCalculator, and
 * it leaves its results in shared static fields that each later call overwrites.
 */
package com.dalvonix.islamicdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import app.prefs.PrefsManager;

import com.dalvonix.helper.AlarmReceiver;
import com.dalvonix.helper.PrayerTimeCalculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class IslamicCalendarUtils {
    /**
     * Alarm ids double as PendingIntent request codes, so each id holds one broadcast slot; the
     * five prayer ids pick the branch in fetchPrayerTime.
     */
    public static int ASR_ALARM_ID = 301;
    public static int DHUHR_ALARM_ID = 201;
    public static int DAILY_ALARM_ID = 1010;
    public static int FAJR_ALARM_ID = 101;
    public static int ISHA_ALARM_ID = 501;
    public static int MAGHRIB_ALARM_ID = 401;
    public static int PRAYER_ID = 100;

    /**
     * Returns epoch milliseconds for the given 12-hour clock fields, read in the device's default
     * time zone.
     */
    public static long computeMillis(int hour, int minute, int amPm, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year + 1);
        // The 12-hour HOUR (0–11) combines with AM_PM, so hour 7 with amPm 1 gives 19:00. MONTH
        // is zero-based, and a lenient Calendar rolls day 31 of month 3 over to 1 May.
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        return calendar.getTimeInMillis();
    }

    /**
     * The pattern applies to JSON date strings: month/day/two-digit year, then a 12-hour time and
     * an AM/PM marker.
     */
    private static GsonBuilder createJsonConverter() {
        return new GsonBuilder().setDateFormat("M/d/yy hh:mm a");
    }

    /**
     * A new Gson instance is built on each call; text that does not match classType makes Gson
     * throw JsonSyntaxException.
     */
    public static <T> T parseJson(String jsonString, Class<T> classType) {
        return createJsonConverter().create().fromJson(jsonString, classType);
    }

    @NonNull
    public static String formatDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }


    @NonNull
    public static String convertTo12Hour(String hour, String minute) {
        // Stays empty when parsing fails, so callers get "" instead of an exception; hour "17"
        // with minute "5" parses as 17:05 and prints "05:05 PM".
        String time = "";
        try {
            time = new SimpleDateFormat("hh:mm aa", Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US).parse(hour + ":" + minute));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @NonNull
    public static String formatCalendar(Calendar calendar) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * Returns the Calendar itself instead of millis, with no check that the moment lies in the
     * future.
     */
    public static Calendar buildCalendar(int hour, int minute, int amPm, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    // Falls back to the given time when the requested moment has already passed
    @NonNull
    public static Calendar buildAlarmCalendar(int hour, int minute, int amPm, int day, int month, int year, long fallbackMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // Compared against the clock at call time; a moment exactly equal to now is kept.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(fallbackMillis);
        }
        return calendar;
    }

    // Today at the given time, or tomorrow if that time has already passed
    public static Calendar buildNextDailyCalendar(int hour, int minute, int amPm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            // Example: called at 20:00, 7:30 PM today has passed, so the result moves 24 hours
            // ahead to 7:30 PM tomorrow.
            calendar.setTimeInMillis(ONE_DAY + calendar.getTimeInMillis());
        }
        return calendar;
    }

    public static void scheduleDailyAlarm(Context context) {
        // Defaults to enabled when the preference has never been stored.
        boolean isDaily = PrefsManager.getInstance(context).getBoolean("is_daily", true);
        // Cancelling first means that turning the preference off leaves no daily alarm behind, and
        // turning it on replaces the old alarm instead of stacking a second one.
        IslamicCalendarUtils.cancelAlarm(context, DAILY_ALARM_ID);
        if (isDaily) {
            // Hour 7 with amPm 1 is 7:30 PM. The alarm repeats every ONE_DAY.
            Calendar calendar = IslamicCalendarUtils.buildNextDailyCalendar(7, 30, 1);
            IslamicCalendarUtils.scheduleRepeatingAlarm(context, DAILY_ALARM_ID, calendar, ONE_DAY);
        }
    }

    public static void scheduleAlarm(Context context, int alarmId, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(alarmIdKey, alarmId);
        // Only this one-shot alarm carries the prayer_id extra; the repeating and weekly alarms
        // send just the alarm id.
        intent.putExtra("prayer_id", PRAYER_ID);
        intent.setAction("action_age_calculator_alarm");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code. RTC_WAKEUP takes wall-clock time and wakes the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * The first broadcast fires at calendar's time and then every intervalMillis; scheduling again
     * with the same id replaces the earlier repeat because the PendingIntent matches.
     */
    public static void scheduleRepeatingAlarm(Context context, int alarmId, Calendar calendar, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(alarmIdKey, alarmId);
        intent.setAction("action_age_calculator_alarm");
        PendingIntent broadcast = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, broadcast);
    }

    /**
     * Works like scheduleRepeatingAlarm with the interval fixed at ONE_WEEK.
     */
    public static void scheduleWeeklyAlarm(Context context, int alarmId, Calendar alarmTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        receiverIntent.putExtra(alarmIdKey, alarmId);
        receiverIntent.setAction("action_age_calculator_alarm");
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, alarmId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), ONE_WEEK, alarmPendingIntent);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            networkInfo = null;
        }
        // False when the connectivity service is unavailable or there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned package info is discarded.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        }
    }

    public static void openPlayStore(Context context, String packageName) {
        String marketLink = "market://details?id=" + packageName;
        String webLink = "http://play.google.com/store/apps/details?id=" + packageName;
        try {
            // The market scheme opens an installed store app; when no app handles it,
            // ActivityNotFoundException switches to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centred on screen with no offset, instead of the default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * One week in milliseconds, 7 × 86,400,000, which still fits in an int.
     */
    private static int ONE_WEEK = 604800000;
    /**
     * 24 × 60 × 60 × 1000 milliseconds, so adding it moves a time by 24 hours of elapsed time.
     */
    private static long ONE_DAY = 86400000;
    /**
     * Extra key shared by every schedule method and by cancelAlarm.
     */
    public static String alarmIdKey = "alarm_id";
    /**
     * Set on each fetchPrayerTime call and then read when tomorrow's times are computed.
     */
    public static TimeZone timeZone;
    /**
     * Holds the last values from fetchPrayerTime; each call overwrites these.
     */
    public static String currentDateTime;

    public static Date nowDate;
    public static Date targetDate;
    /**
     * Each prayer's resolved time string is set by the matching branch of fetchPrayerTime.
     */
    public static String fajrTime;
    public static String dhuhrTime;
    public static String asrTime;
    public static String maghribTime;
    public static String ishaTime;
    /**
     * Replaced by tomorrow's list whenever fetchPrayerTime finds that a prayer has already passed.
     */
    public static ArrayList<String> prayerTimes = new ArrayList<>();
    // English digits and AM/PM markers, as in the prayer times that are parsed with them
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
    public static String appName = "Islamic Calender";
    public static String shareText = "Islamic Calender\nDownload Free Now\nhttps://play.google.com/store/apps/details?id=com.dalvonix.islamicdate.ramadangregorianconverter";
    public static String marketUrl = "market://details?id=com.dalvonix.islamicdate.ramadangregorianconverter";
    public static String webUrl = "http://play.google.com/store/apps/details?id=com.dalvonix.islamicdate.ramadangregorianconverter";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String privacyPolicyUrl = "https://privacy-policy.example/";
    public static String placesUrl = "https://maps.googleapis.com/maps/api/place/";
    public static String accessKey = "YOUR_ACCESS_KEY";
    public static String shareMessage = "View And Convert Hijri Dates ";
    public static String notificationTitle = "Hijri Calendar!";

    // Resolves the alarm time for the given prayer; a time already passed today is taken from tomorrow's prayer times
    public static Calendar fetchPrayerTime(String value, int alarmId, Context context, TimeZone tz) throws ParseException {
        // Stored first because the tomorrow branches read this static field, not the tz parameter.
        IslamicCalendarUtils.timeZone = tz;
        PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator(context);
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        String dateStr = dateFormat.format(today);
        String dateTime = dateStr + " " + value;
        // Formatting now and reparsing it through the minute pattern drops the seconds, so nowDate
        // and targetDate are compared to the minute.
        currentDateTime = dateTimeFormat.format(calendar.getTime());
        nowDate = dateTimeFormat.parse(currentDateTime);
        // Throws ParseException when value is not in "hh:mm aa" form.
        targetDate = dateTimeFormat.parse(dateTime);
        if (alarmId == FAJR_ALARM_ID) {
            // Equal minutes count as passed. Example: value "05:30 AM" at 06:10 AM makes
            // targetDate earlier, so tomorrow's list is computed and its entry 0 replaces value.
            if (targetDate.compareTo(nowDate) <= 0) {
                calendar.setTime(new Date());
                // calendar keeps tomorrow's date, so the time applied at the end falls on
                // tomorrow. Today's list is never recomputed when the time is still ahead.
                calendar.add(Calendar.DATE, 1);
                HashMap<String, String> location = PrefsManager.getInstance(context).getLocationInfo();
                // Double.parseDouble throws NullPointerException when a stored coordinate is
                // missing and NumberFormatException when it is not numeric.
                double latitude = Double.parseDouble(location.get("latitude"));
                double longitude = Double.parseDouble(location.get("longitude"));
                IslamicCalendarUtils.prayerTimes = prayerTimeCalculator.computePrayerTimes(calendar, latitude, longitude, IslamicCalendarUtils.timeZone);
                value = IslamicCalendarUtils.prayerTimes.get(0);
            }
            IslamicCalendarUtils.fajrTime = value;
        }
        else if (alarmId == DHUHR_ALARM_ID) {
            if (targetDate.compareTo(nowDate) <= 0) {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                HashMap<String, String> location = PrefsManager.getInstance(context).getLocationInfo();
                IslamicCalendarUtils.prayerTimes = prayerTimeCalculator.computePrayerTimes(calendar, Double.parseDouble(location.get("latitude")), Double.parseDouble(location.get("longitude")), IslamicCalendarUtils.timeZone);
                // Each prayer reads its own index of the computed list: 2 here, against 0, 3, 5
                // and 6 in the other branches.
                value = IslamicCalendarUtils.prayerTimes.get(2);
            }
            IslamicCalendarUtils.dhuhrTime = value;
        }
        else if (alarmId == ASR_ALARM_ID) {
            if (targetDate.compareTo(nowDate) <= 0) {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                HashMap<String, String> location = PrefsManager.getInstance(context).getLocationInfo();
                IslamicCalendarUtils.prayerTimes = prayerTimeCalculator.computePrayerTimes(calendar, Double.parseDouble(location.get("latitude")), Double.parseDouble(location.get("longitude")), IslamicCalendarUtils.timeZone);
                value = IslamicCalendarUtils.prayerTimes.get(3);
            }
            IslamicCalendarUtils.asrTime = value;
        }
        else if (alarmId == MAGHRIB_ALARM_ID) {
            if (targetDate.compareTo(nowDate) <= 0) {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                HashMap<String, String> location = PrefsManager.getInstance(context).getLocationInfo();
                IslamicCalendarUtils.prayerTimes = prayerTimeCalculator.computePrayerTimes(calendar, Double.parseDouble(location.get("latitude")), Double.parseDouble(location.get("longitude")), IslamicCalendarUtils.timeZone);
                value = IslamicCalendarUtils.prayerTimes.get(5);
            }
            IslamicCalendarUtils.maghribTime = value;
        }
        else if (alarmId == ISHA_ALARM_ID) {
            if (targetDate.compareTo(nowDate) <= 0) {
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                HashMap<String, String> location = PrefsManager.getInstance(context).getLocationInfo();
                IslamicCalendarUtils.prayerTimes = prayerTimeCalculator.computePrayerTimes(calendar, Double.parseDouble(location.get("latitude")), Double.parseDouble(location.get("longitude")), IslamicCalendarUtils.timeZone);
                value = IslamicCalendarUtils.prayerTimes.get(6);
            }
            IslamicCalendarUtils.ishaTime = value;
        }
        else {
            // An unrecognised alarm id returns the current moment unchanged and updates no prayer
            // field.
            return calendar;
        }
        // Every matched branch ends here, with the chosen time applied to calendar's date.
        return applyTimeToCalendar(value, calendar);
    }

    // Applies a time such as "05:30 PM" to the calendar
    @NonNull
    public static Calendar applyTimeToCalendar(String value, Calendar calendar) {
        // Splits on a colon or a space, so "05:30 PM" yields "05", "30" and "PM". Fewer than three
        // pieces throws ArrayIndexOutOfBoundsException, and non-digit hours or minutes throw
        // NumberFormatException.
        String[] time = value.split(":|\\ ");
        int hour = Integer.parseInt(time[0].trim());
        int minute = Integer.parseInt(time[1].trim());
        String marker = time[2].trim();

        // Any marker other than "AM" or "am" is treated as PM.
        int amPm = Calendar.PM;
        if (marker.equals("AM") || marker.equals("am")) {
            amPm = Calendar.AM;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, minute);
        calendar.get(Calendar.DATE);
        calendar.set(Calendar.AM_PM, amPm);
        return calendar;
    }

    /**
     * The intent matches the scheduling ones in receiver, action and request code. PendingIntent
     * matching ignores extras, so the prayer_id extra added by scheduleAlarm does not prevent the
     * match.
     */
    public static void cancelAlarm(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(alarmIdKey, alarmId);
        intent.setAction("action_age_calculator_alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // getBroadcast creates the PendingIntent when none exists, so it is cancelled as well to
        // discard it.
        pendingIntent.cancel();
    }

    public static String blankText = "";
    public static String[] mapTypes = new String[]{"Normal", "Hybrid", "Satellite"};
    /**
     * Radii in metres, paired by index with radiusLabels: 2000 goes with "2 Km" and 15000 with "15
     * Km".
     */
    public static int[] searchRadiusValues = new int[]{2000, 4000, 6000, 8000, 10000, 15000};
    public static String[] radiusLabels = new String[]{"2 Km", "4 Km", "6 Km", "8 Km", "10 Km", "15 Km"};
}
