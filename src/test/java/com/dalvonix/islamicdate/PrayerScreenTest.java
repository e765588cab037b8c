package com.dalvonix.islamicdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsManager;

import com.dalvonix.helper.AlarmReceiver;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.PrayerTimeCalculator;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerScreenTest.SaddarGeocoder.class)
public class PrayerScreenTest {

    /** The device's geocoder: names every point "Saddar", Karachi. */
    @Implements(Geocoder.class)
    public static class SaddarGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.US);
            address.setFeatureName("Saddar");
            address.setLocality("Karachi");
            address.setCountryCode("PK");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private MockedStatic<LocationServices> locationServices;
    private MockedStatic<GoogleApiAvailability> playServices;
    private Location deviceLocation;

    @Before
    public void setUp() {
        EventDatabase.getInstance(app).prepareDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device's part: play services present (a mock answers 0, SUCCESS) and a last location.
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        when(client.getLastLocation()).thenAnswer(i -> Tasks.forResult(deviceLocation));
        SettingsClient settings = mock(SettingsClient.class);
        when(settings.checkLocationSettings(any())).thenReturn(Tasks.forResult(mock(LocationSettingsResponse.class)));
        locationServices = mockStatic(LocationServices.class);
        locationServices.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
        locationServices.when(() -> LocationServices.getSettingsClient(any(Context.class))).thenReturn(settings);
        playServices = mockStatic(GoogleApiAvailability.class);
        playServices.when(GoogleApiAvailability::getInstance).thenReturn(mock(GoogleApiAvailability.class));
    }

    @After
    public void tearDown() {
        locationServices.close();
        playServices.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PrayerTimingActivity launch() {
        PrayerTimingActivity activity = Robolectric.buildActivity(PrayerTimingActivity.class).setup().get();
        idle();
        return activity;
    }

    private void pickCity(PrayerTimingActivity activity, String name) {
        activity.findViewById(R.id.select_location_imbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_actxtv)).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Today's (or the given day's) times for the saved place. */
    private List<String> expected(Calendar day) {
        HashMap<String, String> place = PrefsManager.getInstance(app).getLocationInfo();
        String zone = place.get("time_zone");
        return new PrayerTimeCalculator(app).computePrayerTimes(day, Double.parseDouble(place.get("latitude")),
                Double.parseDouble(place.get("longitude")), zone.equals("default") ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
    }

    private static final int[] TIME_IDS = {R.id.fajar_time_txtv, R.id.dhuhr_time_txtv, R.id.asar_time_txtv, R.id.maghrib_time_txtv, R.id.isha_time_txtv};

    private void assertShowsTodaysTimes(PrayerTimingActivity activity) throws Exception {
        List<String> times = expected(Calendar.getInstance());
        int[] index = {0, 2, 3, 4, 6};
        String[] names = {"Fajar", "Dhuhur", "Asar", "Maghrib", "Isha"};
        // The current prayer is the first whose time plus 30 minutes is still ahead, else Fajar.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        long now = format.parse(format.format(new java.util.Date())).getTime();
        int current = -1;
        for (int i = 0; i < 5; i++) {
            assertEquals(times.get(index[i]), text(activity, TIME_IDS[i]));
            if (current < 0 && format.parse(today + " " + times.get(index[i])).getTime() + 30 * 60000 > now) current = i;
        }
        current = Math.max(current, 0);
        assertEquals(names[current], text(activity, R.id.current_prayer_name_txtv));
        assertEquals(times.get(index[current]), text(activity, R.id.prayer_hour_txtv) + ":"
                + text(activity, R.id.prayer_minut_txtv) + " " + text(activity, R.id.am_pm_txtv));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) return a;
        }
        return null;
    }

    /** The alarm rings at the prayer's next time: within a day, at that day's computed time. */
    private void assertNextAsr(ShadowAlarmManager.ScheduledAlarm alarm) {
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + 86400000L);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(expected(day).get(3), new SimpleDateFormat("hh:mm aa", Locale.US).format(day.getTime()));
    }

    @Test
    public void pickingACityShowsItsTimesAndTheCurrentPrayer() throws Exception {
        PrayerTimingActivity activity = launch();
        pickCity(activity, "Karachi, Pakistan");
        assertEquals("Karachi, Pakistan", text(activity, R.id.current_location_txtv));
        assertTrue(text(activity, R.id.asar_time_txtv).matches("\\d\\d:\\d\\d PM"));
        assertShowsTodaysTimes(activity);
    }

    @Test
    public void deviceLocationIsNamedAndItsTimesShown() throws Exception {
        deviceLocation = new Location("gps");
        deviceLocation.setLatitude(24.86);
        deviceLocation.setLongitude(67.01);
        PrayerTimingActivity activity = launch();
        assertEquals("Saddar Karachi", text(activity, R.id.current_location_txtv));
        assertEquals("24.86", PrefsManager.getInstance(app).getLocationInfo().get("latitude"));
        assertShowsTodaysTimes(activity);
    }

    @Test
    public void emptyAndUnknownCityNamesAreRefused() {
        PrayerTimingActivity activity = launch();
        String before = text(activity, R.id.fajar_time_txtv);
        pickCity(activity, "  ");
        assertEquals("Must Enter City Name", ShadowToast.getTextOfLatestToast());
        pickCity(activity, "Atlantis, Nowhere");
        assertEquals("Please Provide Correct City Name", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(activity, R.id.fajar_time_txtv));
    }

    @Test
    public void alarmToggleSchedulesAndCancelsAndSwapsItsIcon() {
        PrayerTimingActivity activity = launch();
        pickCity(activity, "Karachi, Pakistan");
        ImageButton button = activity.findViewById(R.id.asar_alarm_btn);
        button.performClick();
        assertNextAsr(alarm(IslamicCalendarUtils.ASR_ALARM_ID));
        assertEquals(R.drawable.ic_on_alarm, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(null, alarm(IslamicCalendarUtils.ASR_ALARM_ID));
        assertEquals(R.drawable.ic_off_alarm, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alarmBroadcastOpensRingingScreenAndOkReArmsThePrayer() {
        PrayerTimingActivity activity = launch();
        pickCity(activity, "Karachi, Pakistan");
        activity.findViewById(R.id.asar_alarm_btn).performClick();
        ShadowAlarmManager.ScheduledAlarm scheduled = alarm(IslamicCalendarUtils.ASR_ALARM_ID);
        app.getSystemService(AlarmManager.class).cancel(scheduled.operation);

        new AlarmReceiver().onReceive(app, shadowOf(scheduled.operation).getSavedIntent());
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(RingingAlarmActivity.class.getName(), ringing.getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beautifull_azan),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        RingingAlarmActivity screen = Robolectric.buildActivity(RingingAlarmActivity.class, ringing).setup().get();
        assertEquals("Asar  Time", text(screen, R.id.prayer_name));
        screen.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        assertNextAsr(alarm(IslamicCalendarUtils.ASR_ALARM_ID));
    }

    @Test
    public void monthlyTimetableListsEveryDayOfThisMonth() {
        PrayerTimingActivity activity = launch();
        pickCity(activity, "Karachi, Pakistan");
        shadowOf(activity).clickMenuItem(R.id.action_univ_timer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        UniversalTimingDisplayActivity table = Robolectric.buildActivity(UniversalTimingDisplayActivity.class, next).setup().get();
        idle();
        assertEquals("Karachi, Pakistan", text(table, R.id.toolbar_title));
        RecyclerView list = table.findViewById(R.id.universal_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        Calendar day = Calendar.getInstance();
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_MONTH), adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            assertEquals((i + 1) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR),
                    ((TextView) row.itemView.findViewById(R.id.dates)).getText().toString());
            List<String> times = expected(day);
            assertEquals(times.get(0), ((TextView) row.itemView.findViewById(R.id.fajr)).getText().toString());
            assertEquals(times.get(6), ((TextView) row.itemView.findViewById(R.id.isha)).getText().toString());
        }
    }

    @Test
    public void settingsResultRecomputesTheTimes() throws Exception {
        PrayerTimingActivity activity = launch();
        pickCity(activity, "Karachi, Pakistan");
        String shafiiAsr = text(activity, R.id.asar_time_txtv);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_juristic)).setSelection(1);
        settings.findViewById(R.id.save_btn).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertNotEquals(shafiiAsr, text(activity, R.id.asar_time_txtv));
        assertShowsTodaysTimes(activity);
    }
}
