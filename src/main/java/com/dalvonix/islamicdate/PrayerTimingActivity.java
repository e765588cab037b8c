/*
 * Shows today's five prayer times for one place, marks which prayer is current, and lets the user
 * switch a per-prayer alarm on or off. A place comes from one of two paths. The device path is
 * startLocationUpdates, a settings check, requestLastLocation (or a one-shot update request),
 * reverseGeocode, then onLocationResult. The typed path is the city picker's onSuccess, then
 * parseCityInput, then loadCityFromDb. Both paths set the shared location, cityName, timeZoneId
 * and timeZone fields and then call loadPrayerTimes, which fills the time views and lets
 * updateCurrentPrayer read them back. Each alarm's on or off state lives in a boolean preference
 * keyed by the prayer's name.
 */
package com.dalvonix.islamicdate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.callbacks.LocationCallback;
import app.callbacks.TextCallback;
import app.prefs.PrefsManager;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalvonix.helper.CityPickerDialog;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.LocationGeocoder;
import com.dalvonix.helper.PrayerTimeCalculator;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as click listener for the five alarm buttons, as the callback the geocoder reports to
 * through onLocationResult, and as the text callback the city picker reports to through onSuccess
 * and onFailure.
 */
public class PrayerTimingActivity extends BaseActivity implements View.OnClickListener, LocationCallback, TextCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    /**
     * The five time views hold text in the "hh:mm aa" shape, which updateCurrentPrayer parses
     * after a date prefix; onClick treats the text "-:- -" as meaning no times are loaded yet.
     */
    @BindView(R.id.fajar_time_txtv)
    TextView mFajarTime_txtv;
    @BindView(R.id.current_prayer_name_txtv)
    TextView mCurrentPrayerName_txtv;
    @BindView(R.id.dhuhr_time_txtv)
    TextView mDhuhrTime_txtv;
    @BindView(R.id.asar_time_txtv)
    TextView mAsarTime_txtv;
    @BindView(R.id.maghrib_time_txtv)
    TextView mMaghribTime_txtv;
    @BindView(R.id.isha_time_txtv)
    TextView mIshaTime_txtv;
    @BindView(R.id.current_location_txtv)
    TextView mCurrentLocation_txtv;
    @BindView(R.id.select_location_imbtn)
    ImageButton mSelectLocation_imbtn;
    @BindView(R.id.set_location_btn)
    ImageButton mSetLocation_imbtn;
    /**
     * Shown while a location is being found; each location path, successful or not, hides it
     * again.
     */
    @BindView(R.id.layout_progress)
    RelativeLayout mProgress_rl;
    /**
     * These three views show the current prayer's time split into hour, minute and AM/PM marker by
     * updateCurrentPrayer.
     */
    @BindView(R.id.prayer_hour_txtv)
    TextView mPrayerHours_txtv;
    @BindView(R.id.prayer_minut_txtv)
    TextView mPrayerMinutes_txtv;
    @BindView(R.id.am_pm_txtv)
    TextView mAMPM_txtv;
    /**
     * Tapping this layout runs the whole location lookup again when Play services are available.
     */
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    private PrayerTimeCalculator prayerCalculator;
    /**
     * cityName and timeZoneId are saved with the coordinates in loadPrayerTimes. now holds the
     * current time as formatted text, and sunrise and sunset hold raw time text from the
     * calculator.
     */
    private String cityName, timeZoneId, now, sunset, sunrise;
    /**
     * The place's zone: the device default for a geocoded location, or the zone read from the
     * database for a picked city.
     */
    private TimeZone timeZone;
    private Calendar calendar;
    /**
     * While true, onLocationResult drops geocoder results so the views are not rewritten behind a
     * paused screen.
     */
    private boolean paused = false;
    /**
     * Both formats use the shown place's time zone, set in updateCurrentPrayer. hh is the 12-hour
     * hour and aa the English AM/PM marker, matching the text shown in the time views.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
    /**
     * The calculator's output, replaced on every loadPrayerTimes call.
     */
    private ArrayList<String> prayerTimes = new ArrayList<>();
    /**
     * All of these are reparsed on every updateCurrentPrayer call; the end dates come from
     * setPrayerEndTimes.
     */
    private Date nowDate, fajarDate, dhuhrDate, maghribDate, asarDate, ishaDate, fajarEndDate, dhuhrEndDate, asarEndDate, maghribEndDate, ishaEndDate;
    private CityPickerDialog locationPicker;
    /**
     * Filled by applyDate and read right after by setAlarm to build the alarm time; they hold only
     * the last prayer handled.
     */
    private int amPm, hour, dayOfMonth, month, year, minute;
    @BindView(R.id.fajar_alarm_btn)
    ImageButton mFajarAlarm_btn;

    @BindView(R.id.dhuhr_alarm_btn)
    ImageButton mDhuhrAlarm_btn;

    @BindView(R.id.asar_alarm_btn)
    ImageButton mAsarAlarm_btn;

    @BindView(R.id.maghrib_alarm_btn)
    ImageButton mMaghribAlarm_btn;

    @BindView(R.id.isha_alarm_btn)
    ImageButton mIshaAlarm_btn;

    private Date today;
    /**
     * Created lazily in startLocationUpdates, so it stays null until the first lookup starts.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Rebuilt by each startLocationUpdates call and reused by requestLocationUpdates, which must
     * come after it.
     */
    private LocationRequest locationRequest;
    /**
     * The place currently shown. New fixes are compared with it so the same coordinates are not
     * geocoded twice.
     */
    private Location location;
    /**
     * Written with its full name because the app's own LocationCallback interface shares the
     * simple name.
     */
    private com.google.android.gms.location.LocationCallback locationCallback;

    /**
     * Copies only latitude and longitude into a new Location before handing it to the geocoder;
     * the place name comes back later through onLocationResult, because this object is set as the
     * callback.
     */
    private void reverseGeocode(Location loc) {
        Location coordinates = new Location("Loc");
        coordinates.setLatitude(loc.getLatitude());
        coordinates.setLongitude(loc.getLongitude());
        LocationGeocoder geocoder = new LocationGeocoder(context, true, false, "", coordinates);
        geocoder.setCallback(this);
        geocoder.execute();
    }

    // Each prayer stays the current one until 30 minutes after its time.
    private void setPrayerEndTimes(String fajarText, String dhuhrText, String asarText, String maghribText, String ishaText) throws ParseException {
        // One Calendar is reused; each setTime replaces the previous time, so every end is the
        // prayer's own time plus 30 minutes, for example 05:12 AM giving 05:42 AM. A text that
        // fails to parse throws, leaving the ends already set before it updated and the rest
        // unchanged.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(dateTimeFormat.parse(fajarText));
        calendar.add(Calendar.MINUTE, 30);
        fajarEndDate = calendar.getTime();

        calendar.setTime(dateTimeFormat.parse(dhuhrText));
        calendar.add(Calendar.MINUTE, 30);
        dhuhrEndDate = calendar.getTime();

        calendar.setTime(dateTimeFormat.parse(asarText));
        calendar.add(Calendar.MINUTE, 30);
        asarEndDate = calendar.getTime();

        calendar.setTime(dateTimeFormat.parse(maghribText));
        calendar.add(Calendar.MINUTE, 30);
        maghribEndDate = calendar.getTime();

        calendar.setTime(dateTimeFormat.parse(ishaText));
        calendar.add(Calendar.MINUTE, 30);
        ishaEndDate = calendar.getTime();

    }

    /**
     * Each icon follows its boolean preference, with false when the key is absent. The keys
     * "Fajar", "Dhuhur", "Asar", "Maghrib" and "Isha" must match those written by onClick through
     * setAlarm and cancelAlarm.
     */
    private void updateAlarmIcons() {
        if (PrefsManager.getInstance(context).getBoolean("Fajar", false)) {
            mFajarAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        } else {
            mFajarAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        }
        if (PrefsManager.getInstance(context).getBoolean("Dhuhur", false)) {
            mDhuhrAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        } else {
            mDhuhrAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        }
        if (PrefsManager.getInstance(context).getBoolean("Asar", false)) {
            mAsarAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        } else {
            mAsarAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        }
        if (PrefsManager.getInstance(context).getBoolean("Maghrib", false)) {
            mMaghribAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        } else {
            mMaghribAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        }
        if (PrefsManager.getInstance(context).getBoolean("Isha", false)) {
            mIshaAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        } else {
            mIshaAlarm_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the library's
     * dialog with request code 1000, and its cancel result is handled in onActivityResult. Any
     * other error is only logged. Both failure cases return false, so no location lookup starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode,
                        1000).show();
            } else {
                Log.i("TAG", "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    /**
     * Used when no last location is known. The callback removes itself on its first result, so the
     * request acts as a single fix. Only the first non-null Location in the batch is used, because
     * of the break. Without permission it asks again with code 1011.
     */
    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationCallback = new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    locationClient.removeLocationUpdates(locationCallback);
                    if (locationResult != null) {
                        for (Location newLocation : locationResult.getLocations()) {
                            if (newLocation != null) {
                                // Same coordinates as the place already shown means nothing
                                // changes, so the spinner is hidden without a new geocode.
                                if(PrayerTimingActivity.this.location != null && PrayerTimingActivity.this.location.getLatitude() == newLocation.getLatitude()
                                        && PrayerTimingActivity.this.location.getLongitude() == newLocation.getLongitude()) {
                                    mProgress_rl.setVisibility(View.GONE);
                                } else {
                                    PrayerTimingActivity.this.location = newLocation;
                                    reverseGeocode(newLocation);
                                }
                                break;
                            }
                        }
                    }else {
                        mProgress_rl.setVisibility(View.GONE);
                        if(location == null) {
                            mCurrentLocation_txtv.setText(getString(R.string.no_location));
                        }  else {
                            IslamicCalendarUtils.showToast(context, "No Location Found");
                        }
                        IslamicCalendarUtils.showToast(PrayerTimingActivity.this, "No location Found");
                    }
                }
            };
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1011);
        }
    }

    /**
     * Walks the prayers in order and picks the first whose window has not closed. A window counts
     * as open when now equals the prayer time or now is before its end. Before a prayer starts,
     * the next prayer is therefore shown: with Fajr ending at 05:42 AM and Dhuhr at 12:50 PM, a
     * time of 10:00 AM selects Dhuhur.
     */
    private void updateCurrentPrayer() throws ParseException {
        Calendar now = Calendar.getInstance();
        // The times shown are the place's own, so today and now are taken in its time zone.
        today = now.getTime();
        dateFormat.setTimeZone(timeZone);
        dateTimeFormat.setTimeZone(timeZone);
        // Each time view's text is prefixed with today's date so it parses in full, for example
        // "05:12 AM" becoming a date followed by "05:12 AM".
        String fajarText = dateFormat.format(today) + " " + mFajarTime_txtv.getText();
        String dhuhrText = dateFormat.format(today) + " " + mDhuhrTime_txtv.getText();
        String asarText = dateFormat.format(today) + " " + mAsarTime_txtv.getText();
        String maghribText = dateFormat.format(today) + " " + mMaghribTime_txtv.getText();
        String ishaText = dateFormat.format(today) + " " + mIshaTime_txtv.getText();
        String sunsetText = dateFormat.format(today) + " " + sunset;
        String sunriseText = dateFormat.format(today) + " " + sunrise;
        // Formatting now and parsing it back drops the seconds, so the comparisons run at minute
        // precision: 05:42:30 becomes 05:42, which is not before an end of 05:42, so Fajr is no
        // longer current.
        this.now = dateTimeFormat.format(now.getTime());
        String []timeParts;
        // The end dates must be set before the comparisons below read them.
        setPrayerEndTimes(fajarText, dhuhrText, asarText, maghribText, ishaText);
        nowDate = dateTimeFormat.parse(this.now);
        fajarDate = dateTimeFormat.parse(fajarText);
        // sunrise and sunset must already hold time text from loadPrayerTimes, otherwise the parse
        // throws ParseException.
        Date sunriseDate = dateTimeFormat.parse(sunriseText);
        dhuhrDate = dateTimeFormat.parse(dhuhrText);
        asarDate = dateTimeFormat.parse(asarText);
        Date sunsetDate = dateTimeFormat.parse(sunsetText);
        maghribDate = dateTimeFormat.parse(maghribText);
        ishaDate = dateTimeFormat.parse(ishaText);
        String prayerHour;
        String prayerMin;
        String amPmText;
        if (fajarDate.compareTo(nowDate) == 0 || fajarEndDate.compareTo(nowDate) > 0) {
            mCurrentPrayerName_txtv.setText("Fajar");
            // The pattern splits on a colon or a single space, so "05:12 AM" gives "05", "12" and
            // "AM". The text must yield at least three parts.
            timeParts = String.valueOf(mFajarTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        } else if (dhuhrDate.compareTo(nowDate) == 0 || dhuhrEndDate.compareTo(nowDate) > 0) {
            mCurrentPrayerName_txtv.setText("Dhuhur");
            timeParts = String.valueOf(mDhuhrTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        } else if (asarDate.compareTo(nowDate) == 0 || asarEndDate.compareTo(nowDate) > 0) {
            mCurrentPrayerName_txtv.setText("Asar");
            timeParts = String.valueOf(mAsarTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        } else if (maghribDate.compareTo(nowDate) == 0 || maghribEndDate.compareTo(nowDate) > 0) {
            mCurrentPrayerName_txtv.setText("Maghrib");
            timeParts = String.valueOf(mMaghribTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        } else if (ishaDate.compareTo(nowDate) == 0 || ishaEndDate.compareTo(nowDate) > 0) {
            mCurrentPrayerName_txtv.setText("Isha");
            timeParts = String.valueOf(mIshaTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        }
        else {
            mCurrentPrayerName_txtv.setText("Fajar");
            timeParts = String.valueOf(mFajarTime_txtv.getText()).split(":|\\ ");
            prayerHour = timeParts[0].trim();
            prayerMin = timeParts[1].trim();
            amPmText = timeParts[2];
        }

        // The marker is trimmed once here rather than in each branch.
        amPmText = amPmText.trim();

        mPrayerHours_txtv.setText(prayerHour);
        mPrayerMinutes_txtv.setText(prayerMin);
        mAMPM_txtv.setText(amPmText);
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button always
     * starts a new location lookup.
     */
    private void showLocationDialog()
    {
        Dialog locationDialog = new Dialog(context);
        locationDialog.setContentView(R.layout.alerdilaoglayout);
        locationDialog.setCancelable(false);
        Button okButton = locationDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(view -> {
            locationDialog.dismiss();
            startLocationUpdates();
        });
        locationDialog.show();
    }

    /**
     * Requires location, cityName and timeZone to be set beforehand. The calculator's list is read
     * by position: 0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 4 sunset, 5 Maghrib, 6 Isha. Sunrise and
     * sunset are kept only as fields and are not shown.
     */
    public ArrayList<String> loadPrayerTimes(Calendar calendar) throws ParseException {
        mCurrentLocation_txtv.setText(cityName);
        // The coordinates are saved as text. For a geocoded place the zone id is the word
        // "default" rather than a real zone id.
        preferences.saveLocation(cityName, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), timeZoneId);
        prayerTimes = prayerCalculator.computePrayerTimes
                (calendar, location.getLatitude(),
                        location.getLongitude(), timeZone);
        mFajarTime_txtv.setText(prayerTimes.get(0));
        sunrise = prayerTimes.get(1);
        mDhuhrTime_txtv.setText(prayerTimes.get(2));
        mAsarTime_txtv.setText(prayerTimes.get(3));
        mMaghribTime_txtv.setText(prayerTimes.get(5));

        sunset = prayerTimes.get(4);
        mIshaTime_txtv.setText(prayerTimes.get(6));
        // Must follow the setText calls and the sunrise and sunset assignments, because
        // updateCurrentPrayer reads the views and those fields back.
        updateCurrentPrayer();
        mProgress_rl.setVisibility(View.GONE);
        return prayerTimes;
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        // context and preferences are assigned here and used by most other methods, so this must
        // run before them.
        context = this;
        preferences = new PrefsManager(context);
        prayerCalculator = new PrayerTimeCalculator(context);
        today = new Date();
        calendar = Calendar.getInstance();
        locationPicker = new CityPickerDialog(context, this, true);


        // All five buttons share this activity's onClick, which tells them apart by view id.
        mFajarAlarm_btn.setOnClickListener(this);
        mDhuhrAlarm_btn.setOnClickListener(this);
        mAsarAlarm_btn.setOnClickListener(this);
        mMaghribAlarm_btn.setOnClickListener(this);
        mIshaAlarm_btn.setOnClickListener(this);
    }

    /**
     * Cancels the scheduled alarm with this id and clears its preference, so the icon and
     * updateAlarmIcons stay in agreement.
     */
    public void cancelAlarm(ImageButton alarmButton, int alarmId, String prefKey) {
        alarmButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_off_alarm, null));
        IslamicCalendarUtils.cancelAlarm(context, alarmId);
        PrefsManager.getInstance(context).putBoolean(prefKey, false);
        Toast.makeText(getBaseContext(), "Alarm Off", Toast.LENGTH_SHORT).show();
    }

    /**
     * prefKey is the preference key that marks this alarm as on. It must match the key read in
     * updateAlarmIcons and onClick.
     */
    public void setAlarm(TextView prayerTimeView, ImageButton alarmButton, int alarmId, String prefKey) throws ParseException {
        // applyDate fills the hour, minute, amPm, dayOfMonth, month and year fields that the next
        // line reads, so it must run first. If it throws, nothing is scheduled and no preference
        // is changed.
        applyDate(prayerTimeView.getText().toString(), alarmId);
        Calendar alarmTime = IslamicCalendarUtils.buildCalendar(hour, minute, amPm, dayOfMonth, month, year);
        IslamicCalendarUtils.scheduleAlarm(context, alarmId, alarmTime);
        alarmButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_on_alarm, null));
        PrefsManager.getInstance(context).putBoolean(prefKey, true);
        Toast.makeText(getBaseContext(), "Alarm Set", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String cityName) {
        // An empty name stops here with a toast; any other text goes to the database lookup.
        if (cityName.equals("")) {
            IslamicCalendarUtils.showToast(context, "Must Enter City Name");
        }else
            parseCityInput(cityName);
    }

    /**
     * Overwrites the shared calendar field with the prayer time that IslamicCalendarUtils builds
     * for this alarm id and zone.
     */
    public void applyDate(String time, int alarmId) throws ParseException {
        calendar = IslamicCalendarUtils.fetchPrayerTime(time, alarmId, context, timeZone);
        // Calendar.HOUR is the 12-hour field (0 to 11) and is paired with AM_PM, so 12:20 PM gives
        // 0 and PM, and 1:15 PM gives 1 and PM.
        hour = calendar.get(Calendar.HOUR);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        amPm = calendar.get(Calendar.AM_PM);
        minute = calendar.get(Calendar.MINUTE);
        // Calendar.MONTH counts from zero, so January is 0. buildCalendar receives it in that
        // form.
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * Apostrophes are removed from both names before the lookup, and only the first matching row
     * is used. An empty result or a null cursor only shows a toast, leaving the shown place
     * unchanged.
     */
    public void loadCityFromDb(String city, String country) {
        country = country.replace("'", "");
        city = city.replace("'", "");
        Cursor cursor = EventDatabase.getInstance(context)
                .findCity(country, city);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                city = cursor.getString(cursor
                        .getColumnIndex("city"));
                country = cursor.getString(cursor
                        .getColumnIndex("country"));
                String latitude = cursor.getString(cursor
                        .getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor
                        .getColumnIndex("longitude"));
                String timeZoneText = cursor.getString(cursor
                        .getColumnIndex("time_zone"));
                // Takes the text between the first character and the first ")" as the zone id, so
                // "(Europe/London) extra" gives "Europe/London". Text without ")" makes substring
                // throw.
                timeZoneId = timeZoneText.substring(1, timeZoneText.indexOf(")"));
                // TimeZone.getTimeZone returns GMT for an id it does not know, so an unexpected
                // value silently gives GMT times.
                this.timeZone = TimeZone.getTimeZone(timeZoneId);
                // The stored row's names, not the typed text, are what the screen shows and saves.
                cityName = city + ", " + country;
                Location cityLocation = new Location(city);
                cityLocation.setLatitude(Double.parseDouble(latitude));
                cityLocation.setLongitude(Double.parseDouble(longitude));
                this.location = cityLocation;
                Date today = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(today);
                try {
                    loadPrayerTimes(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else
                IslamicCalendarUtils.showToast(context, "Please Provide Correct City Name");

            cursor.close();
        } else
            IslamicCalendarUtils.showToast(context, "Please Provide Correct City Name");

    }

    @Override
    public void onLocationResult(boolean userInitiated, boolean byName, String placeName, Location currentLocation) {
        // Results that arrive while paused are dropped entirely, so a later lookup is needed to
        // show them.
        if (paused)
            return;
        // currentLocation is adopted only when no place is known yet; otherwise the location
        // stored before geocoding is kept.
        if(this.location == null && currentLocation != null) {
            this.location = currentLocation;
        }
        // A result is used only when byName is false, a non-empty place name came back and a
        // location is known. Geocoded places always use the device's default zone.
        if (!byName && placeName != null && !placeName.equals("") && this.location != null) {
            cityName = placeName;
            timeZoneId = "default";
            timeZone = TimeZone.getDefault();
            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            try {
                loadPrayerTimes(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no place ever shown the view gets the no-location text; otherwise the old times
            // stay and only toasts appear.
            mProgress_rl.setVisibility(View.GONE);
            if (this.location == null) {
                mCurrentLocation_txtv.setText(getString(R.string.no_location));
            } else {
                IslamicCalendarUtils.showToast(context, "No Location Found");
            }
            IslamicCalendarUtils.showToast(PrayerTimingActivity.this, "No Location Found");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.prayer_timing));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mSetLocation_imbtn.setBackgroundColor(Color.TRANSPARENT);
        updateAlarmIcons();
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown only when a lookup will actually start, since a failed Play
                // services check starts none.
                if (checkPlayServices()) {
                    mProgress_rl.setVisibility(View.VISIBLE);
                    startLocationUpdates();
                }
            }
        });
        mSelectLocation_imbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports back through onSuccess or onFailure.
                locationPicker.showPrompt(getString(R.string.add_loc_title), "");
            }
        });
        timeZoneId = "default";
        timeZone = TimeZone.getDefault();
        if (checkPlayServices()) {
            startLocationUpdates();
        }
    }

    /**
     * Picker failures are ignored; the shown place stays as it is.
     */
    @Override
    public void onFailure(String errorMsg) {

    }

    /**
     * Splits on commas. Three parts join the first two as the city, so "A, B, C" gives city "A, B"
     * and country "C". Two parts give city and country. Any other count uses only the first part
     * with an empty country, so "A,B,C,D" gives city "A".
     */
    public void parseCityInput(String cityState) {
        String[] cityParts = cityState.split(",");
        String city = "", country = "";
        if (cityParts.length == 3) {
            city = cityParts[0].trim() + ", " + cityParts[1].trim();
            country = cityParts[2].trim();
        } else if (cityParts.length == 2) {
            city = cityParts[0].trim();
            country = cityParts[1].trim();
        } else
            city = cityParts[0].trim();

        loadCityFromDb(city, country);
    }

    /**
     * Request codes: 1231 is the settings screen, 1010 the location settings resolution, and 1000
     * the Play services error dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled settings screen (1231) needs no handling; other codes besides 1010 and
            // 1000 are ignored.
            if(resultCode == Activity.RESULT_CANCELED && requestCode != 1231) {
                if (requestCode == 1010) {
                    mProgress_rl.setVisibility(View.GONE);
                    if(location == null) {
                        mCurrentLocation_txtv.setText(getString(R.string.no_location));
                    }
                    else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                }
                else if (requestCode == 1000) {
                    mProgress_rl.setVisibility(View.GONE);
                    if(location == null) {
                        mCurrentLocation_txtv.setText(getString(R.string.no_location));
                    }
                    else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                }
            }
        }
        else {
            // Coming back from settings recomputes the times for the place already shown, using
            // today's date.
            if (requestCode == 1231) {
                Date today = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(today);
                try {
                    loadPrayerTimes(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else if(requestCode == 1010) {
               // The location settings are now satisfied, so the lookup continues where
               // startLocationUpdates would have.
               requestLastLocation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one alarm. An alarm that is on is cancelled. One that is off is set
        // only when its time view holds real text; with the "-:- -" placeholder the location
        // dialog is shown instead. A ParseException is only printed.
        switch (v.getId()) {
            case R.id.fajar_alarm_btn: {
                try {
                    if (PrefsManager.getInstance(context).getBoolean("Fajar", false)) {
                        cancelAlarm(mFajarAlarm_btn, IslamicCalendarUtils.FAJR_ALARM_ID, "Fajar");
                    } else {
                        if (!mFajarTime_txtv.getText().equals("-:- -")) {
                            setAlarm(mFajarTime_txtv, mFajarAlarm_btn, IslamicCalendarUtils.FAJR_ALARM_ID, "Fajar");
                        } else {
                            showLocationDialog();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.dhuhr_alarm_btn: {
                try {
                    if (PrefsManager.getInstance(context).getBoolean("Dhuhur", false)) {
                        cancelAlarm(mDhuhrAlarm_btn, IslamicCalendarUtils.DHUHR_ALARM_ID, "Dhuhur");
                    } else {
                        if (!mDhuhrTime_txtv.getText().equals("-:- -")) {
                            setAlarm(mDhuhrTime_txtv, mDhuhrAlarm_btn, IslamicCalendarUtils.DHUHR_ALARM_ID, "Dhuhur");
                        } else {
                            showLocationDialog();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.asar_alarm_btn: {
                try {
                    if (PrefsManager.getInstance(context).getBoolean("Asar", false)) {
                        cancelAlarm(mAsarAlarm_btn, IslamicCalendarUtils.ASR_ALARM_ID, "Asar");
                    } else {
                        if (!mAsarTime_txtv.getText().equals("-:- -")) {
                            setAlarm(mAsarTime_txtv, mAsarAlarm_btn, IslamicCalendarUtils.ASR_ALARM_ID, "Asar");
                        } else {
                            showLocationDialog();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.maghrib_alarm_btn: {
                try {
                    if (PrefsManager.getInstance(context).getBoolean("Maghrib", false)) {
                        cancelAlarm(mMaghribAlarm_btn, IslamicCalendarUtils.MAGHRIB_ALARM_ID, "Maghrib");
                    } else {
                        if (!mMaghribTime_txtv.getText().equals("-:- -")) {
                            setAlarm(mMaghribTime_txtv, mMaghribAlarm_btn, IslamicCalendarUtils.MAGHRIB_ALARM_ID, "Maghrib");
                        } else {
                            showLocationDialog();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.isha_alarm_btn: {
                try {
                    if (PrefsManager.getInstance(context).getBoolean("Isha", false)) {
                        cancelAlarm(mIshaAlarm_btn, IslamicCalendarUtils.ISHA_ALARM_ID, "Isha");
                    } else {
                        if (!mIshaTime_txtv.getText().equals("-:- -")) {
                            setAlarm(mIshaTime_txtv, mIshaAlarm_btn, IslamicCalendarUtils.ISHA_ALARM_ID, "Isha");
                        } else {
                            showLocationDialog();
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_universal_timer, menu);
        // Both menus are inflated into the same menu, so the action bar shows items from each.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        MenuItem item = menu.findItem(R.id.action_settings);
        // The settings item's icon is replaced after inflation.
        item.setIcon(R.drawable.ic_app_setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Launched with code 1231 so that returning from it recomputes the times in
                // onActivityResult.
                launchActivityForResult(1231, SettingActivity.class);


                return true;
            case R.id.action_univ_timer:
                // Opened without a result, so returning from it changes nothing here.
                launchActivity(UniversalTimingDisplayActivity.class);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onLocationResult so late geocoder results are ignored while the screen is in the
        // background.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1011) {
            // Only the first entry is checked, which is coarse location in the order requested.
            // requestLastLocation then checks the permissions again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLastLocation();
            } else {
                // A denial is handled like a cancelled settings dialog: the no-location text when
                // nothing is shown, a toast otherwise.
                mProgress_rl.setVisibility(View.GONE);
                if (location == null) {
                    mCurrentLocation_txtv.setText(getString(R.string.no_location));
                } else {
                    IslamicCalendarUtils.showToast(context, "No Location Found");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Geocoder results are accepted again from here on.
        paused = false;
    }

    @Override
    protected void onDestroy() {
        // An update request still waiting for its first fix is dropped with the screen.
        if (locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prayer_timing;
    }

    public void requestLastLocation() {
        // Fine or coarse (approximate) permission is enough. Without either they are requested
        // with code 1011, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The listener is tied to this activity, so it is dropped when the activity stops. A
            // null last location falls back to a single update request, and unchanged coordinates
            // only hide the spinner.
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location lastLocation) {
                    if (lastLocation != null) {
                        if(PrayerTimingActivity.this.location != null && PrayerTimingActivity.this.location.getLatitude() == lastLocation.getLatitude()
                                && PrayerTimingActivity.this.location.getLongitude() == lastLocation.getLongitude()) {
                            mProgress_rl.setVisibility(View.GONE);
                        } else {
                            PrayerTimingActivity.this.location = lastLocation;
                            reverseGeocode(lastLocation);
                        }
                    } else {
                        requestLocationUpdates();
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1011);
        }
    }

    public void startLocationUpdates() {
        // The client is created once and kept, so later lookups reuse it.
        if(locationClient == null)
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = new LocationRequest();
        // Ten-second interval, five-second fastest interval, high accuracy; the request is mainly
        // checked against the device settings here before it is ever used.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        // The device's location settings are checked first. Only after they pass is a location
        // read, through requestLastLocation.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestLastLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A resolvable failure opens the system dialog with code 1010, whose answer
                // arrives in onActivityResult.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException apiException = (ResolvableApiException) e;
                        apiException.startResolutionForResult(PrayerTimingActivity.this, 1010);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        sendIntentException.printStackTrace();
                        // If the dialog cannot be started, the screen falls back to the
                        // no-location text when no place is shown, or a toast otherwise.
                        if(location == null) {
                            mCurrentLocation_txtv.setText(getString(R.string.no_location));
                        }
                        else {
                            IslamicCalendarUtils.showToast(context, "No Location found");
                        }
                        IslamicCalendarUtils.showToast(PrayerTimingActivity.this, "Error Location");
                    }
                }
            }
        });
    }
}
