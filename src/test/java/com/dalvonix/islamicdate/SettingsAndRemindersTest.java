/*
 * Robolectric tests that drive three user flows end to end. Choices made in SettingActivity are
 * checked against what PrayerTimeCalculator returns next. The delete button in EventsActivity is
 * checked against the event database and each event's alarm. IslamicCalendarUtils' daily alarm is
 * fired by hand to see whether a notification is posted. The helpers prayerTimes, eventAlarm and
 * fireDailyAlarm are probes that the tests call before and after each user action, and the main
 * looper is idled after clicks and broadcasts so queued work has run before anything is asserted.
 */
package com.dalvonix.islamicdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.dalvonix.helper.AlarmReceiver;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.EventDatabaseTest;
import com.dalvonix.helper.PrayerTimeCalculator;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.model.EventRecord;

/** Calculation settings, deleting a reminder in "Your Events", and the daily reminder broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndRemindersTest {

    /**
     * Application context shared by the probes, so settings, database and alarms written through
     * one call are seen by the others.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Runs both before and after each test, so events or alarms left by one test never decide
     * another test's assertions.
     */
    @Before
    @After
    public void resetDatabase() throws Exception {
        EventDatabaseTest.resetDatabase();
    }

    /**
     * Computes the list for one fixed day and place, so two calls differ only through the
     * calculation settings that PrayerTimeCalculator reads when it runs; the test reads index 3 as
     * Asr and index 6 as Isha.
     */
    private List<String> prayerTimes() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 15);
        return new PrayerTimeCalculator(context).computePrayerTimes(day, 24.86, 67.01,
                TimeZone.getTimeZone("Asia/Karachi"));
    }

    @Test
    public void savedCalculationSettingsReachPrayerTimesAndDefaultsRestoreThem() {
        // Baseline taken before the settings screen has saved anything, so it reflects the stored
        // defaults.
        List<String> standard = prayerTimes();

        // setup() runs create, start and resume, so the spinners are laid out and hold their
        // stored positions before they are changed.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_juristic)).setSelection(1);   // Hanafi
        ((Spinner) settings.findViewById(R.id.spinner_method)).setSelection(2);     // Karachi
        // Saving must both finish the screen and report RESULT_OK to the caller.
        settings.findViewById(R.id.save_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The times are compared as strings, which orders them correctly only while both use the
        // same fixed-width format.
        List<String> saved = prayerTimes();
        // Hanafi Asr comes later than the standard one; Karachi's Isha angle (18) differs from MWL's (17).
        assertTrue(saved.get(3).compareTo(standard.get(3)) > 0);
        // Isha is only checked for being different, not for being later or earlier.
        assertNotEquals(standard.get(6), saved.get(6));

        // Reopening the screen shows the stored choices; "default" writes 1, 1, 1 back.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh activity must read the saved positions back, juristic 1 and method 2, with the
        // adjustment spinner still at 0.
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner_juristic)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) settings.findViewById(R.id.spinner_method)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_adjstmnt)).getSelectedItemPosition());
        // The cancel button acts as the defaults button here; the next assertion expects prayer
        // times identical to the baseline taken before any save.
        settings.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(standard, prayerTimes());
    }

    /**
     * FLAG_NO_CREATE returns the existing PendingIntent, or null if none matches, so this checks
     * for an event alarm without registering one; a match needs the same request code (the event
     * id), action and component, and extras are ignored.
     */
    private PendingIntent eventAlarm(int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction("action_age_calculator_alarm");
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void confirmedDeleteRemovesReminderAndCancelsItsAlarm() throws Exception {
        // The event is placed one month ahead so that its time is still in the future when
        // rescheduleAllAlarms runs.
        EventDatabase database = EventDatabase.getInstance(context);
        database.prepareDatabase();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        new EventRecord("Wedding", next.get(Calendar.YEAR), next.get(Calendar.MONTH),
                next.get(Calendar.DAY_OF_MONTH), "10", "30").insertRecord(context);
        database.rescheduleAllAlarms();
        // The alarm's request code is the id the database assigned, so it is read back rather than
        // assumed.
        int id = database.getAllEvents().get(0).getId();
        assertNotNull(eventAlarm(id));

        // Page 1 of the pager holds the event list; idling the looper lets its fragment attach
        // before the list is looked up.
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ((ViewPager) events.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = events.findViewById(R.id.birthday_list);
        // A RecyclerView has no child views until it is measured and laid out, and getChildAt(0)
        // below needs the first row to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());

        // Cancel keeps the reminder and its alarm.
        list.getChildAt(0).findViewById(R.id.delete_imgbtn).performClick();
        // The delete button is expected to open a confirmation dialog instead of deleting at once.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the dialog's button posted, so the database and alarm checks see
        // its final effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, database.getAllEvents().size());
        assertNotNull(eventAlarm(id));

        // OK deletes it from the database and the list, and cancels the alarm.
        list.getChildAt(0).findViewById(R.id.delete_imgbtn).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // OK must take the event out of the database and the adapter, and the PendingIntent must
        // no longer exist.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.getAllEvents().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(eventAlarm(id));
        // An empty shadow list also means no other alarm was left scheduled by this test's setup.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Schedules the daily alarm, sends its PendingIntent directly as if the alarm had gone off,
     * and reports whether the notification with DAILY_ALARM_ID was posted. getNextScheduledAlarm
     * removes the alarm from the shadow's list, unlike peekNextScheduledAlarm, so each call starts
     * from a newly scheduled one.
     */
    private boolean fireDailyAlarm() {
        IslamicCalendarUtils.scheduleDailyAlarm(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        try {
            alarms.getNextScheduledAlarm().operation.send();
        } catch (PendingIntent.CanceledException e) {
            // Rethrown unchecked so callers don't have to declare CanceledException.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(IslamicCalendarUtils.DAILY_ALARM_ID) != null;
    }

    @Test
    public void dailyReminderIsPostedOnlyWhileNoAppScreenShows() throws Exception {
        // A resumed screen counts as the app being shown.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        // This check must come first, because once a notification is posted it stays findable by
        // its id and every later call would return true.
        assertFalse(fireDailyAlarm());

        // After pause and stop no screen is in front, so the same broadcast now posts the
        // reminder.
        screen.pause().stop();
        assertTrue(fireDailyAlarm());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification daily = shadowOf(notifications).getNotification(IslamicCalendarUtils.DAILY_ALARM_ID);
        // Title and text must match the static strings held by IslamicCalendarUtils.
        assertEquals(IslamicCalendarUtils.notificationTitle, shadowOf(daily).getContentTitle().toString());
        assertEquals(IslamicCalendarUtils.shareMessage, shadowOf(daily).getContentText().toString());

        // Tapping the notification opens the app from its splash screen.
        Intent tap = shadowOf(daily.contentIntent).getSavedIntent();
        // Only create() is run: AlarmNotification is expected to start SplashActivity and finish
        // straight away.
        AlarmNotification opened = Robolectric.buildActivity(AlarmNotification.class, tap).create().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }
}
