/*
 * Runs the prayer-time screens under Robolectric with a shadow Geocoder and mocked Play services
 * location, whose last fix is whatever deviceLocation holds when asked. Expected times are never
 * hard-coded: they come from a PrayerTimeCalculator fed the latitude, longitude and time zone the
 * app saved in PrefsManager. The screen must therefore agree with that calculation for whatever
 * place was picked or located. Tests cover picking or locating a place, naming it, coarse-only
 * permission, an Arabic locale, Asr alarm scheduling, ringing, re-arming and cancelling, the
 * monthly timetable and recomputing after settings change.
 */
package com.dalvonix.islamicdate;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.location.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsManager;

import com.dalvonix.helper.*;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.*;
import com.google.android.gms.tasks.Tasks;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerScreenTest.DeviceGeocoder.class)
public class PrayerScreenTest {

    /** The device's geocoder: every point is in Saddar, Karachi, or has an address without any name. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it outlives a test; setUp resets it to false.
         */
        static boolean unnamed;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // An Address built with only a locale carries neither a feature name nor a locality,
            // which is the unnamed case.
            Address address = new Address(Locale.US);
            if (!unnamed) {
                address.setFeatureName("Saddar");
                address.setLocality("Karachi");
            }
            // Always one address, whatever maximum the caller asks for.
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MockedStatic<LocationServices> locationServices;
    private MockedStatic<GoogleApiAvailability> playServices;
    /**
     * Stays null until deviceInKarachi sets it, so the location task then completes with no fix.
     */
    private Location deviceLocation;

    @Before
    public void setUp() throws Exception {
        DeviceGeocoder.unnamed = false;
        EventDatabase.getInstance(app).prepareDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // AsyncTask work runs during execute, so one idle completes a lookup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device's part: play services present (the mock answers 0, SUCCESS) and its last location.
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        when(client.getLastLocation()).thenAnswer(i -> Tasks.forResult(deviceLocation));
        SettingsClient settings = mock(SettingsClient.class);
        // The settings check always succeeds, so only the last fix decides whether a place is
        // found.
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

    /**
     * Null skips the city dialog and leaves the screen to whatever device location is available.
     */
    private PrayerTimingActivity launch(String city) {
        PrayerTimingActivity activity = Robolectric.buildActivity(PrayerTimingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (city != null) pick(activity, city);
        return activity;
    }

    private void deviceInKarachi() {
        deviceLocation = new Location("gps");
        deviceLocation.setLatitude(24.86);
        deviceLocation.setLongitude(67.01);
    }

    private static void pick(PrayerTimingActivity activity, String city) {
        activity.findViewById(R.id.select_location_imbtn).performClick();
        // The dialog opened by the location button is taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_actxtv)).setText(city);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The saved place's time zone; "default" is the device's. */
    private TimeZone placeZone() {
        // A saved "default" means the device's zone, so it is swapped for the default zone's id;
        // any other value is taken as a zone id as stored.
        return TimeZone.getTimeZone(PrefsManager.getInstance(app).getLocationInfo().get("time_zone")
                .replace("default", TimeZone.getDefault().getID()));
    }

    /** The day's times for the saved place. */
    private List<String> expected(Calendar day) {
        Map<String, String> place = PrefsManager.getInstance(app).getLocationInfo();
        // Latitude and longitude are parsed from the saved strings, so expectations follow
        // whatever place the screen saved.
        return new PrayerTimeCalculator(app).computePrayerTimes(day, Double.parseDouble(place.get("latitude")),
                Double.parseDouble(place.get("longitude")), placeZone());
    }

    private void assertShowsTodaysTimes(PrayerTimingActivity activity) throws Exception {
        List<String> times = expected(Calendar.getInstance());
        int[] ids = {R.id.fajar_time_txtv, R.id.dhuhr_time_txtv, R.id.asar_time_txtv, R.id.maghrib_time_txtv, R.id.isha_time_txtv};
        // Only these five of the calculator's entries are shown on screen, each paired with the
        // view and name at the same position.
        int[] index = {0, 2, 3, 5, 6};
        String[] names = {"Fajar", "Dhuhur", "Asar", "Maghrib", "Isha"};
        // The current prayer is the first whose time plus 30 minutes is still ahead, else Fajar,
        // both taken at the place's own clock.
        TimeZone zone = placeZone();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy ", Locale.ENGLISH);
        format.setTimeZone(zone);
        day.setTimeZone(zone);
        String today = day.format(new Date());
        // Formatting then parsing truncates now to the minute in the place's zone, the precision
        // of the displayed times.
        long now = format.parse(format.format(new Date())).getTime();
        int current = -1;
        // Walking from Isha down to Fajar leaves current at the lowest prayer whose time plus 30
        // minutes is still ahead; if Dhuhr plus 30 has passed but Asr at 16:30 plus 30 is after a
        // 16:50 now, current is Asar.
        for (int i = 4; i >= 0; i--) {
            assertEquals(times.get(index[i]), text(activity, ids[i]));
            if (format.parse(today + times.get(index[i])).getTime() + 1800000 > now) current = i;
        }
        // -1 means every prayer is more than 30 minutes past, so Fajar is shown.
        current = Math.max(current, 0);
        assertEquals(names[current], text(activity, R.id.current_prayer_name_txtv));
        // The current prayer's time is split over hour, minute and AM/PM views, rejoined here in
        // the calculator's format.
        assertEquals(times.get(index[current]), text(activity, R.id.prayer_hour_txtv) + ":"
                + text(activity, R.id.prayer_minut_txtv) + " " + text(activity, R.id.am_pm_txtv));
    }

    private ScheduledAlarm alarm() {
        // Null when nothing is scheduled.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    /** Asr's alarm is set for its next time: within a day, at that day's Asr. */
    private ScheduledAlarm assertAsrAlarmAtNextAsr() {
        ScheduledAlarm alarm = alarm();
        assertEquals(IslamicCalendarUtils.ASR_ALARM_ID, shadowOf(alarm.operation).getRequestCode());
        // Between one minute ago and one day ahead, so both today's and tomorrow's Asr pass.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() - 60000 && alarm.triggerAtTime < System.currentTimeMillis() + 86400000);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(alarm.triggerAtTime);
        // Entry 3 is the one shown in the Asr view above; the trigger time, formatted in the
        // device zone, must equal that day's Asr.
        assertEquals(expected(day).get(3), new SimpleDateFormat("hh:mm aa", Locale.US).format(day.getTime()));
        return alarm;
    }

    @Test
    public void pickingACityShowsItsTimesAndRefusesEmptyOrUnknownNames() throws Exception {
        // A blank name counts as empty.
        PrayerTimingActivity activity = launch("  ");
        assertEquals("Must Enter City Name", ShadowToast.getTextOfLatestToast());
        // The unset text is recorded so an unknown city can be shown to leave it untouched.
        String unset = text(activity, R.id.fajar_time_txtv);
        pick(activity, "Atlantis, Nowhere");
        assertEquals("Please Provide Correct City Name", ShadowToast.getTextOfLatestToast());
        assertEquals(unset, text(activity, R.id.fajar_time_txtv));
        pick(activity, "Karachi, Pakistan");
        assertEquals("Karachi, Pakistan", text(activity, R.id.current_location_txtv));
        assertShowsTodaysTimes(activity);
    }

    @Test
    public void deviceLocationIsNamedAndItsTimesShown() throws Exception {
        deviceInKarachi();
        PrayerTimingActivity activity = launch(null);
        // The geocoder's feature name and locality, joined by a space.
        assertEquals("Saddar Karachi", text(activity, R.id.current_location_txtv));
        assertShowsTodaysTimes(activity);
    }

    @Test
    public void deviceLocationWithoutAnyNameReportsNoLocation() {
        DeviceGeocoder.unnamed = true;
        deviceInKarachi();
        launch(null);
        // With neither name present the screen reports no location.
        assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approximateLocationAloneLocatesTheTimetableAndThePrayerScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceInKarachi();
        UniversalTimingDisplayActivity table = Robolectric.buildActivity(UniversalTimingDisplayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The timetable screen locates the device the same way.
        assertEquals("Saddar Karachi", text(table, R.id.toolbar_title));
        PrayerTimingActivity activity = launch(null);
        assertEquals("Saddar Karachi", text(activity, R.id.current_location_txtv));
        // No runtime permission prompt was raised for the denied fine permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    @Config(qualifiers = "ar")
    public void onAnArabicDeviceTheCurrentPrayerAndItsAlarmStillWork() throws Exception {
        PrayerTimingActivity activity = launch("Karachi, Pakistan");
        assertShowsTodaysTimes(activity);
        activity.findViewById(R.id.asar_alarm_btn).performClick();
        assertAsrAlarmAtNextAsr();
    }

    @Test
    public void alarmBeforeAnyTimesAsksForTheLocation() throws Exception {
        PrayerTimingActivity activity = launch(null);
        // With no place known yet, the alarm button schedules nothing and opens the location
        // dialog instead.
        activity.findViewById(R.id.isha_alarm_btn).performClick();
        assertNull(alarm());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fix is supplied before OK, so the lookup OK starts finds Karachi.
        deviceInKarachi();
        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Saddar Karachi", text(activity, R.id.current_location_txtv));
        assertShowsTodaysTimes(activity);
    }

    @Test
    public void alarmToggleSchedulesRingsReArmsAndCancels() {
        PrayerTimingActivity activity = launch("Karachi, Pakistan");
        ImageButton button = activity.findViewById(R.id.asar_alarm_btn);
        button.performClick();
        ScheduledAlarm alarm = assertAsrAlarmAtNextAsr();
        assertEquals(R.drawable.ic_on_alarm, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The alarm goes off: the ringing screen names the prayer, and OK arms it again.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm());
        Intent ringing = shadowOf(app).getNextStartedActivity();
        // ShadowMediaPlayer must know a data source before it can be prepared; here it is the azan
        // resource, 100 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beautifull_azan),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        RingingAlarmActivity screen = Robolectric.buildActivity(RingingAlarmActivity.class, ringing).setup().get();
        // The title is asserted with its two spaces.
        assertEquals("Asar  Time", text(screen, R.id.prayer_name));
        screen.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        alarm = assertAsrAlarmAtNextAsr();

        // Leaving the ringing screen with back also stops the sound and arms the alarm again.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<RingingAlarmActivity> again = Robolectric.buildActivity(RingingAlarmActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The player is kept before leaving, so its final state can be checked after the screen is
        // destroyed.
        MediaPlayer player = again.get().alarmPlayer;
        again.get().onBackPressed();
        // Driving the rest of the lifecycle lets the teardown path run; END is the state a
        // released player ends in.
        again.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertAsrAlarmAtNextAsr();

        // A second tap toggles the alarm off, cancels it and swaps the icon back.
        button.performClick();
        assertNull(alarm());
        assertEquals(R.drawable.ic_off_alarm, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void monthlyTimetableListsEveryDayOfThisMonth() {
        PrayerTimingActivity activity = launch("Karachi, Pakistan");
        shadowOf(activity).clickMenuItem(R.id.action_univ_timer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        UniversalTimingDisplayActivity table = Robolectric.buildActivity(UniversalTimingDisplayActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Karachi, Pakistan", text(table, R.id.toolbar_title));
        // Back from the settings screen the month is built again, not added to the one shown.
        table.onActivityResult(1231, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = table.findViewById(R.id.universal_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        Calendar day = Calendar.getInstance();
        // One row per day, so a 31-day month gives 31 rows.
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_MONTH), adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // Dates read day-month-year without zero padding, with the zero-based month plus one.
            assertEquals((i + 1) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR),
                    ((TextView) row.itemView.findViewById(R.id.dates)).getText().toString());
            // Each row's first time column must equal that day's first calculated entry.
            assertEquals(expected(day).get(0), ((TextView) row.itemView.findViewById(R.id.fajr)).getText().toString());
        }
    }

    @Test
    public void settingsResultRecomputesTheTimes() throws Exception {
        PrayerTimingActivity activity = launch("Karachi, Pakistan");
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request).setup().get();
        // Hanafi Asr and Tehran's method, whose Maghrib comes after sunset.
        ((Spinner) settings.findViewById(R.id.spinner_juristic)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinner_method)).setSelection(4);
        settings.findViewById(R.id.save_btn).performClick();
        // The settings result goes back to the prayer screen, which must then agree with a
        // calculator built after the save.
        shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertShowsTodaysTimes(activity);
    }
}
