/*
 * Shows a full-screen alarm over the lock screen, plays the adhan for the prayer whose ID comes in
 * the launch intent, and shows that prayer's label and stored time string. The time string is
 * parsed into calendar fields on the activity, and the OK handler later turns them back into a
 * calendar to schedule the same ID again. The OK click and onDestroy share alarmPlayer. OK
 * releases it and sets it to null, and onDestroy replays the click only while it is still
 * non-null, so pressing OK does not re-arm the alarm twice.
 */
package com.dalvonix.islamicdate;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Full-screen alarm page. It plays the adhan for one prayer, shows that prayer's time, and on OK,
 * or when the screen is left without it, re-arms the same alarm ID from the parsed time.
 */
public class RingingAlarmActivity extends Activity {

    TextView prayerNameView, prayerTimeView;
    Button okButton;
    MediaPlayer alarmPlayer;
    Integer alarmId;
    /**
     * These calendar fields are written by parseTimeFields and read only by the OK handler. They
     * stay 0 if no branch ran or parsing failed.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int amPm;
    private int hour;
    private int minute;

    /**
     * Resolves the time string for this alarm ID to a calendar through fetchPrayerTime, in the
     * shared IslamicCalendarUtils time zone, then copies out the fields that buildCalendar takes
     * back. A ParseException leaves every field unchanged.
     */
    public void parseTimeFields(String timeStr, int alarmId) throws ParseException {
        Calendar calendar = IslamicCalendarUtils.fetchPrayerTime(timeStr, alarmId, this, IslamicCalendarUtils.timeZone);
        // HOUR is the 12-hour value (0 to 11) and is only meaningful together with AM_PM, so 5:30
        // PM is kept as hour 5, amPm PM, minute 30. MONTH is zero-based, so January is 0.
        hour = calendar.get(Calendar.HOUR);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        amPm = calendar.get(Calendar.AM_PM);
        minute = calendar.get(Calendar.MINUTE);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ringing_alarm);
        // These flags keep the display on while the sound plays, show the activity above the
        // keyguard and wake a sleeping screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        prayerNameView = findViewById(R.id.prayer_name);
        prayerTimeView = findViewById(R.id.prayer_time);
        okButton = findViewById(R.id.ok);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing ID selects no branch below
        // unless one of the alarm constants is 0.
        alarmId = extras.getInt("ALARM_ID");

        // Every branch has the same shape: start the sound, show and label the stored time, then
        // parse that same string for re-arming. Because the sound starts first, a parse failure is
        // only logged and the adhan still plays.
        if (alarmId == IslamicCalendarUtils.FAJR_ALARM_ID) {
            alarmPlayer = MediaPlayer.create(this, R.raw.beautifull_azan);
            alarmPlayer.start();
            String timeStr = IslamicCalendarUtils.fajrTime;
            prayerTimeView.setText(timeStr);
            prayerNameView.setText("Fajar " + " Time");
            try {
                parseTimeFields(timeStr, alarmId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (alarmId == IslamicCalendarUtils.DHUHR_ALARM_ID) {
            alarmPlayer = MediaPlayer.create(this, R.raw.beautifull_azan);
            alarmPlayer.start();
            String timeStr = IslamicCalendarUtils.dhuhrTime;
            prayerTimeView.setText(timeStr);
            prayerNameView.setText("Dhuhur " + " Time");
            try {
                parseTimeFields(timeStr, alarmId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (alarmId == IslamicCalendarUtils.ASR_ALARM_ID) {
            alarmPlayer = MediaPlayer.create(this, R.raw.beautifull_azan);
            alarmPlayer.start();
            String timeStr = IslamicCalendarUtils.asrTime;
            prayerTimeView.setText(timeStr);
            prayerNameView.setText("Asar " + " Time");
            try {
                parseTimeFields(timeStr, alarmId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (alarmId == IslamicCalendarUtils.MAGHRIB_ALARM_ID) {
            alarmPlayer = MediaPlayer.create(this, R.raw.beautifull_azan );
            alarmPlayer.start();
            String timeStr = IslamicCalendarUtils.maghribTime;
            prayerTimeView.setText(timeStr);
            prayerNameView.setText("Maghrib " + " Time");
            try {
                parseTimeFields(timeStr, alarmId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (alarmId == IslamicCalendarUtils.ISHA_ALARM_ID) {
            alarmPlayer = MediaPlayer.create(this, R.raw.beautifull_azan);
            alarmPlayer.start();
            String timeStr = IslamicCalendarUtils.ishaTime;
            prayerTimeView.setText(timeStr);
            prayerNameView.setText("Isha " + " Time");
            try {
                parseTimeFields(timeStr, alarmId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Setting alarmPlayer to null after release is what tells onDestroy that re-arming has
        // already been done. finish() then leads to onDestroy, which sees null and skips the
        // click.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
                // The next alarm is rebuilt from the fields saved by parseTimeFields and scheduled
                // under the same alarmId.
                Calendar calendar = IslamicCalendarUtils.buildCalendar(hour,
                        minute, amPm, dayOfMonth, month, year);
                IslamicCalendarUtils.scheduleAlarm(RingingAlarmActivity.this, alarmId, calendar);
                finish();
            }
        });
    }

    /**
     * The player is not stopped here, so sound continues when the activity is paused; OK, or
     * leaving the screen for good, stops it.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving without OK (back, or the screen closed) stops the sound and re-arms the alarm as
        // OK does.
        if (alarmPlayer != null)
            okButton.performClick();
        super.onDestroy();
    }
}
