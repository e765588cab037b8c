/*
 * Drives the event-reminder screens under Robolectric against the real EventDatabase, the shadowed
 * AlarmManager and the shadowed NotificationManager. Each test starts from an emptied database and
 * a target day one month ahead of now. The helpers turn that day plus an hour and minute into the
 * epoch millis an alarm must carry. The first test walks from EventsActivity to CreateEvents and
 * checks each validation toast in turn, then the stored record, its alarm, its list row and the
 * edit path. The second inserts records directly, then sends boot and alarm broadcasts and
 * inspects the scheduled alarms and the posted notifications.
 */
package com.dalvonix.islamicdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.EventRecord;

import com.dalvonix.helper.AlarmReceiver;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.EventDatabaseTest;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** "Your Events": creating and editing a reminder, its alarm and notification, and rescheduling on boot. */
@RunWith(RobolectricTestRunner.class)
public class EventRemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this shadow and the calendar below are fresh each
     * time; the shadow lists whatever alarms the code under test set on the application's
     * AlarmManager.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final Calendar next = Calendar.getInstance();
    private int year, month, day;

    @Before
    public void setUp() throws Exception {
        // Emptied before and after each test so getAllEvents starts empty and no stored reminder
        // leaks into another test.
        EventDatabaseTest.resetDatabase();
        EventDatabase.getInstance(app).prepareDatabase();
        // A month ahead keeps every picked hour, 7:30 as well as 21:05, after now; Calendar clamps
        // the day, so 31 January becomes the last day of February.
        next.add(Calendar.MONTH, 1);
        year = next.get(Calendar.YEAR);
        month = next.get(Calendar.MONTH);
        day = next.get(Calendar.DAY_OF_MONTH);
    }

    @After
    public void tearDown() throws Exception {
        EventDatabaseTest.resetDatabase();
    }

    /**
     * Clicks, broadcasts and results post work to the main looper; this runs it all before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and millis, so at(21, 5) is exactly 21:05:00.000 on the
        // target day in the default zone, the whole-minute value the alarm must equal.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /** The alarm scheduled under this id (the PendingIntent's request code); null when none. */
    private ScheduledAlarm alarmFor(int id) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The PendingIntent's request code is the reminder id, so the id alone finds its
            // alarm; a second match fails the test, which also proves an edit replaced the old
            // alarm rather than adding one.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                assertNull("one alarm per id", found);
                found = alarm;
            }
        }
        return found;
    }

    private static void submit(CreateEvents screen, String expectedToast) {
        screen.findViewById(R.id.event_submit).performClick();
        // With null the caller expects success and checks finishing itself; otherwise the toast
        // must name the missing field and the screen must stay open.
        if (expectedToast != null) {
            assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }

    private static void pickTime(CreateEvents screen, int hour, int minute) {
        // Tapping the time row opens the picker; the positive button delivers the chosen time to
        // the screen, and idle lets that callback finish.
        screen.findViewById(R.id.event_time_layout).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void createChecksEachFieldThenStoresListsAndArmsItAndEditKeepsIdAndMovesAlarm() {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ((ViewPager) events.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        events.findViewById(R.id.create_event_layout).performClick();
        // The intent EventsActivity started for a result becomes the launch intent of
        // CreateEvents, so its result can be fed back later.
        Intent request = shadowOf(events).getNextStartedActivityForResult().intent;
        CreateEvents create = Robolectric.buildActivity(CreateEvents.class, request).setup().get();

        // Validation runs name, then date, then time; each submit stops at the first missing
        // field.
        submit(create, "Please Enter Name!");
        ((EditText) create.findViewById(R.id.event_name)).setText("  Wedding ");
        submit(create, "Please Select Date!");
        create.findViewById(R.id.event_date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        submit(create, "Please Select Time!");
        // No record is stored while any field is missing.
        assertTrue(EventDatabase.getInstance(app).getAllEvents().isEmpty());

        pickTime(create, 21, 5);
        submit(create, null);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        List<EventRecord> stored = EventDatabase.getInstance(app).getAllEvents();
        assertEquals(1, stored.size());
        EventRecord wedding = stored.get(0);
        // The padded name " Wedding " was stored trimmed.
        assertEquals("Wedding", wedding.getName());
        // Month is stored zero-based, as Calendar.MONTH gives it.
        assertEquals(month, wedding.getMonth());
        int id = wedding.getId();
        assertEquals(at(21, 5), alarmFor(id).triggerAtTime);

        // Handing RESULT_OK back to EventsActivity makes it reload the list.
        shadowOf(events).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
        RecyclerView list = events.findViewById(R.id.birthday_list);
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Wedding", ((TextView) row.findViewById(R.id.name_txtv)).getText().toString());
        // 21:05 is shown in twelve-hour form.
        assertEquals("09:05 PM", ((TextView) row.findViewById(R.id.time_txtv)).getText().toString());

        // Editing opens the stored reminder; saving a morning time keeps its id and moves its alarm.
        row.findViewById(R.id.edit_imgbtn).performClick();
        request = shadowOf(events).getNextStartedActivityForResult().intent;
        CreateEvents edit = Robolectric.buildActivity(CreateEvents.class, request).setup().get();
        assertEquals("Wedding", ((EditText) edit.findViewById(R.id.event_name)).getText().toString());
        pickTime(edit, 7, 30);
        submit(edit, null);
        assertTrue(edit.isFinishing());
        stored = EventDatabase.getInstance(app).getAllEvents();
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getId());
        // Hours are stored as text without a leading zero.
        assertEquals("7", stored.get(0).getHours());
        assertEquals(at(7, 30), alarmFor(id).triggerAtTime);
    }

    @Test
    public void reminderAlarmPostsItsNotificationAndBootRearmsEveryAlarm() throws Exception {
        // insertRecord returns the new row id; inserting alone arms no alarm, as the next
        // assertion shows.
        int wedding = (int) new EventRecord("Wedding", year, month, day, "21", "5").insertRecord(app);
        int eid = (int) new EventRecord("Eid", year, month, day, "8", "0").insertRecord(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Three alarms: one under DAILY_ALARM_ID plus one per stored reminder.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertTrue(alarmFor(IslamicCalendarUtils.DAILY_ALARM_ID) != null);
        assertEquals(at(21, 5), alarmFor(wedding).triggerAtTime);
        assertEquals(at(8, 0), alarmFor(eid).triggerAtTime);

        // Sending the alarm's PendingIntent does what AlarmManager would do at trigger time.
        alarmFor(wedding).operation.send();
        idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification is posted under the reminder's id.
        Notification posted = shadowOf(notifications).getNotification(wedding);
        assertEquals("It's Wedding's Event today", shadowOf(posted).getContentText().toString());
        assertEquals("Event Reminder", shadowOf(posted).getContentTitle().toString());

        // An alarm whose reminder is gone posts nothing.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("action_age_calculator_alarm")
                .putExtra(IslamicCalendarUtils.alarmIdKey, 999));
        idle();
        // 999 matches no stored reminder, so nothing is posted under it.
        assertNull(shadowOf(notifications).getNotification(999));
    }
}
