/*
 * Shows prayer timings for every day of the current month at one location. The location comes from
 * saved preferences, from a city typed into the picker and found in the event database, or from
 * the device. The device path runs a settings check and a permission check, takes the last known
 * fix or one fresh update, and then does a reverse lookup through LocationGeocoder. Each of these
 * paths sets mLocation, cityName and timeZone before loadCalendar. Its background task computes
 * each day with PrayerTimeCalculator, saves the location and installs a new adapter. Request codes
 * 1000, 1010 and 1011 link the Play services, settings and permission dialogs to their result
 * handlers.
 */
package com.dalvonix.islamicdate;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.model.ContactInfo;
import app.calendar.adapter.UniversalTimingAdapter;
import app.calendar.callbacks.LocationLookupCallback;
import app.callbacks.TextCallback;
import app.prefs.PrefsManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalvonix.helper.CityPickerDialog;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.LocationGeocoder;
import com.dalvonix.helper.PrayerTimeCalculator;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class UniversalTimingDisplayActivity extends BaseActivity implements View.OnClickListener, LocationLookupCallback, TextCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.universal_recyclerview)
    RecyclerView recyclerView;
    Calendar calendar;
    private UniversalTimingAdapter adapter;
    /**
     * Each calendar load replaces this list rather than clearing it, and the adapter holds
     * whichever list was current when it was built.
     */
    private ArrayList<ContactInfo> dayEntries = new ArrayList<>();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * The position the timings are computed for. A new device fix is looked up only when its
     * coordinates differ from this one, and whether it is null decides how each failure is shown.
     */
    private Location mLocation;
    private boolean myDataLoaded;
    private PrayerTimeCalculator prayerCalc;
    private String cityName;
    /**
     * Holds either the sentinel "default", meaning the device's own zone, or an ID read from the
     * city database or from preferences. It is saved with the location and read back in
     * setupViews.
     */
    private String timeZoneId;
    private TimeZone timeZone;
    /**
     * True between onPause and onResume; while it is set, geocoder answers reaching
     * onLocationResult are discarded.
     */
    private boolean isPaused=false;
    /**
     * Holds the list computed for the most recent day. addDayEntry reads entries 0 to 3, 5 and 6,
     * so the list must have at least seven.
     */
    private ArrayList<String> prayerTimes = new ArrayList<>();

    /**
     * Returns true only when Play services report SUCCESS. A user-fixable problem shows the Play
     * dialog under code 1000, and a cancel of that dialog is handled in onActivityResult; any
     * other problem is only logged.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        1000).show();
            } else {
                Log.i("TAG", "This device is not supported.");

            }
            return false;
        }
        return true;
    }

    /**
     * Copies just the latitude and longitude into a new Location and hands it to LocationGeocoder,
     * whose answer comes back through onLocationResult.
     */
    private void lookupLocation(Location lastLoc) {
        // request the location details.
        Location loc = new Location("Loc");
        loc.setLatitude(lastLoc.getLatitude());
        loc.setLongitude(lastLoc.getLongitude());
        LocationGeocoder geocoder = new LocationGeocoder(context, true, false,"", loc);
        geocoder.setCallback(this);
        geocoder.execute();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused=false;
    }

    @Override
    protected void onDestroy() {
        // An update request still waiting for its first fix is dropped with the screen.
        if (mLocationCallback != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // grantResults[0] answers the first permission in the request, which is coarse
            // location, so only that answer decides what happens here.
            case 1011: {
                // Returning from permission dialog...see if we now have permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLastLocation();
                } else {
                    // If nothing has been located yet, the title shows the no-location text. If
                    // there is an earlier location, the list and title stay and only a toast
                    // appears. Every failure branch below follows the same split.
                    if (mLocation == null) {
                        toolbarTitle.setText(getString(R.string.no_location));
                    } else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Result of the Play services error dialog; only a cancel is acted on.
            case 1000:
                if (resultCode == RESULT_CANCELED) {
                    if (mLocation == null) {
                        toolbarTitle.setText(getString(R.string.no_location));
                    } else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                }
                break;
            // A RESULT_OK under this code reloads the month using the current location fields.
            case 1231:
                if (resultCode == RESULT_OK) {
                    loadCalendar();
                }
                break;
            // Result of the location-settings dialog started in startLocationUpdates; results
            // other than OK and CANCELED are ignored.
            case 1010:
                if (resultCode == RESULT_OK) {
                    requestLastLocation();
                } else if (resultCode == RESULT_CANCELED) {
                    if (mLocation == null) {
                        toolbarTitle.setText(getString(R.string.no_location));
                    } else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                }
                break;
            default:
                // Nothing
        }
    }

    /**
     * Builds the shared request that requestLocationUpdates also uses (10 s interval, 5 s fastest,
     * high accuracy), then asks whether the device settings satisfy it. Success continues to
     * requestLastLocation, which uses the client created here, so this method must run first.
     */
    public void startLocationUpdates() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        final Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        // Listeners tied to the activity are removed when it stops, so a settings answer that
        // arrives after that point is not delivered.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) { // All location settings are satisfied.
                requestLastLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that cannot be resolved by a dialog report no location.
                if (e instanceof ResolvableApiException) {
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the
                        // result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(UniversalTimingDisplayActivity.this, 1010);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                        if (mLocation == null) {
                            toolbarTitle.setText(getString(R.string.no_location));
                        } else {
                            IslamicCalendarUtils.showToast(context, "No Location found");
                        }
                        IslamicCalendarUtils.showToast(UniversalTimingDisplayActivity.this, "Error Location");
                    }
                } else if (mLocation == null) {
                    toolbarTitle.setText(getString(R.string.no_location));
                } else {
                    IslamicCalendarUtils.showToast(context, "No Location Found");
                }
            }
        });
    }


    @Override
    protected void initFields(Bundle state) {
        // Runs before setupViews, so context, preferences and prayerCalc are ready when setupViews
        // reads the saved location.
        context = this;
        calendar = Calendar.getInstance();
        preferences = new PrefsManager(context);
        prayerCalc = new PrayerTimeCalculator(context);
        // The picker receives this activity as a listener and is not kept in a field.
        new CityPickerDialog(context, this,true);
    }

    @Override
    public void onSuccess(String result) {
        // Empty text only raises a toast; any other text is split into a city and a country.
        if (result.equals("")) {
            IslamicCalendarUtils.showToast(context, "Must Enter City Name");
        } else {
            parseCityInput(result);
        }
    }

    @Override
    public void onFailure(String result) {

    }

    public void parseCityInput(String location) {
        // Splits on commas. "A, B, C" gives city "A, B" and country "C", and "A, B" gives city "A"
        // and country "B". A single part, or more than three parts, keeps only the first part as
        // the city with an empty country.
        String[] splitLocation = location.split(",");
        String city, country;
        if (splitLocation.length == 3) {
            city = splitLocation[0].trim() + ", " + splitLocation[1].trim();
            country = splitLocation[2].trim();
        } else if (splitLocation.length == 2) {
            city = splitLocation[0].trim();
            country = splitLocation[1].trim();
        } else {
            city = splitLocation[0].trim();
            country = "";
        }
        lookupCity(city, country);
    }

    public void lookupCity(String city, String country) {
        // Apostrophes are removed from both parts before the query, so "Ta'if" is searched as
        // "Taif".
        country = country.replace("\'", "");
        city = city.replace("\'", "");
        EventDatabase eventDB = EventDatabase.getInstance(context);
        Cursor cityCursor = eventDB.findCity(country, city);
        if (cityCursor != null) {
            if (cityCursor.moveToFirst()) {
                // These locals shadow the cityName and timeZone fields, which is why the
                // assignments below use this.
                String cityName = cityCursor.getString(cityCursor.getColumnIndex("city"));
                String countryName = cityCursor.getString(cityCursor.getColumnIndex("country"));
                String lat = cityCursor.getString(cityCursor.getColumnIndex("latitude"));
                String lon = cityCursor.getString(cityCursor.getColumnIndex("longitude"));
                // The stored value must contain ')' after its first character. A value shaped like
                // "(Asia/Riyadh) ..." yields the ID "Asia/Riyadh", and without ')' the substring
                // call throws. An ID that TimeZone does not recognise gives GMT.
                String timeZone = cityCursor.getString(cityCursor.getColumnIndex("time_zone"));
                // get the timezone ID for this location.
                timeZoneId = timeZone.substring(1, timeZone.indexOf(")"));
                // build the string for this location that we use in many places.
                this.timeZone = TimeZone.getTimeZone(timeZoneId);
                this.cityName = cityName + ", " + countryName;
                mLocation = new Location(cityName);
                // A non-numeric coordinate column throws NumberFormatException here.
                mLocation.setLatitude(Double.parseDouble(lat));
                mLocation.setLongitude(Double.parseDouble(lon));
                loadCalendar();
            } else {
                IslamicCalendarUtils.showToast(context, "Please Provide Correct City Name");
            }
            // The cursor is closed whether or not a row was found.
            cityCursor.close();
        } else {
            IslamicCalendarUtils.showToast(context, "Please Provide Correct City Name");
        }
    }

    public void loadCalendar() {
        // Each call starts a separate background load.
        new LoadCalendarTask().execute("");
    }

    /**
     * The date text is day-month-year without padding, with the zero-based MONTH shifted up by
     * one, so day 5 with MONTH 2 gives "5-3-" followed by the year.
     */
    public void addDayEntry(Calendar cal) {
        String yearString = String.valueOf(cal.get(Calendar.YEAR));
        String monthString = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String dayString = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        final String dateText = dayString + "-" + monthString + "-" + yearString;
        // Posted to the UI thread because this method runs on the task's background thread.
        // Together with the save below, it repeats for each day, so a 31-day month posts the title
        // and saves the same location 31 times.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbarTitle.setText(cityName);
            }
        });
        // save the location info
        PrefsManager.getInstance(context).saveLocation(cityName,
                String.valueOf(mLocation.getLatitude()),
                String.valueOf(mLocation.getLongitude()),
                timeZoneId);
        // calculate the prayer times
        prayerTimes = prayerCalc.computePrayerTimes(cal,
                mLocation.getLatitude(), mLocation.getLongitude(), timeZone);
        String fajrTime = prayerTimes.get(0);
        String sunTime = prayerTimes.get(1);
        String dhuhrTime = prayerTimes.get(2);
        String asrTime = prayerTimes.get(3);
        String maghribTime = prayerTimes.get(5);
        String ishaTime = prayerTimes.get(6);
        ContactInfo contactInfo = new ContactInfo(dateText, fajrTime, sunTime, dhuhrTime, asrTime, maghribTime, ishaTime);
        dayEntries.add(contactInfo);
    }

    @Override
    public void onLocationResult(boolean userInitiated, boolean byName, String placeName, Location location) {
        // Answers that arrive while the screen is paused are dropped without any message, so the
        // screen keeps its previous state.
        if (isPaused) return;
        // A supplied location is adopted only when none is held yet; an existing mLocation is
        // kept.
        if (mLocation == null && location != null) {
            mLocation = location;
        }
        // A name lookup, a null or empty place name, or no location at all counts as failure.
        if (byName || placeName == null || placeName.equals("") || mLocation == null) {
            if (mLocation == null) {
                toolbarTitle.setText(getString(R.string.no_location));
            } else {
                IslamicCalendarUtils.showToast(context, "No Location Found");
            }
            IslamicCalendarUtils.showToast(UniversalTimingDisplayActivity.this, "No Location Found");
        } else {
            // A reverse-looked-up place uses the device's zone and the "default" sentinel.
            // addDayEntry saves that sentinel, so setupViews restores TimeZone.getDefault() next
            // time.
            cityName = placeName;
            timeZoneId = "default";
            timeZone = TimeZone.getDefault();
            loadCalendar();
        }
    }

    public void requestLastLocation() {
        // Fine or coarse (approximate) must be granted. Otherwise permission is requested again,
        // and the answer returns under code 1011.
        int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocation != PackageManager.PERMISSION_GRANTED &&
                coarseLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1011);
            return;
        }
        // Uses the client created in startLocationUpdates, so that method must have run first.
        Task<Location> lastLocation = mFusedLocationClient.getLastLocation();
        lastLocation.addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last fix falls back to one fresh update. A fix at the same coordinates as
                // mLocation does nothing and leaves the current list in place.
                if (location != null) {
                    if (mLocation == null || (mLocation.getLatitude() != location.getLatitude()
                            || mLocation.getLongitude() != location.getLongitude())) {
                        mLocation = location;
                        lookupLocation(location);
                    }
                } else {
                    requestLocationUpdates();
                }
            }
        });
    }

    private void requestLocationUpdates() {
        int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocation != PackageManager.PERMISSION_GRANTED &&
                coarseLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1011);
            return;
        }
        // One-shot callback: it unregisters itself on its first delivery, then uses the first
        // non-null location in the batch and ignores the rest.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Removal comes first so that no further batches arrive, whichever branch follows.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                if (locationResult == null) {
                    if (mLocation == null) {
                        toolbarTitle.setText(getString(R.string.no_location));
                    } else {
                        IslamicCalendarUtils.showToast(context, "No Location Found");
                    }
                    IslamicCalendarUtils.showToast(UniversalTimingDisplayActivity.this, "No location Found");
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        if (mLocation == null || (mLocation.getLatitude() != location.getLatitude()
                                || mLocation.getLongitude() != location.getLongitude())) {
                            mLocation = location;
                            lookupLocation(location);
                        }
                        // Returns after the first non-null fix, even when it matched mLocation and
                        // no lookup was started.
                        return;
                    }
                }
            }
        };
        // Uses mLocationRequest built in startLocationUpdates. The null Looper means the calling
        // thread's looper delivers the callback.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    @Override
    protected void setupViews(Bundle state) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            // The visible title is shown in toolbarTitle, so the action bar's own title is
            // cleared.
            getSupportActionBar().setTitle(null);
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Defaults that the saved-location branch may replace. The device branch keeps them until
        // a successful lookup sets them.
        timeZoneId = "default";
        timeZone = TimeZone.getDefault();
        // get location info.
        final HashMap<String, String> locationInfo = preferences.getLocationInfo();
        cityName = locationInfo.get("city");
        // An empty saved city starts the device-location flow, but only if Play services are
        // available; otherwise nothing is loaded here.
        if (cityName.equals("")) {
            if (checkPlayServices()) {
                startLocationUpdates();
            }
        } else {
            timeZoneId = locationInfo.get("time_zone");
            // The "default" sentinel maps back to the device's own zone; any other value is looked
            // up as a zone ID.
            if (timeZoneId.equals("default")) {
                timeZone = TimeZone.getDefault();
            } else {
                timeZone = TimeZone.getTimeZone(timeZoneId);
            }
            mLocation = new Location(cityName);
            mLocation.setLatitude(Double.parseDouble(locationInfo.get("latitude")));
            mLocation.setLongitude(Double.parseDouble(locationInfo.get("longitude")));
            loadCalendar();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_universal_timing_display;
    }

    /**
     * Fills dayEntries with one entry per day of the current month, then attaches it to the list
     * on the main thread.
     */
    private class LoadCalendarTask extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            // Compute the timings for every day of the current month, into a new list: the one the
            // shown adapter reads is left as it is.
            dayEntries = new ArrayList<>();
            java.util.Date today = new java.util.Date();
            // Resets the shared calendar to now, because the previous load left it on the last day
            // of its month.
            calendar.setTime(today);
            // This is the real length of the current month, 28 to 31 days, so setting DAY_OF_MONTH
            // from 1 up to it never rolls into the next month.
            int numberOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= numberOfDays; day++) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
                addDayEntry(calendar);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. Each load attaches a new adapter and layout manager instead
            // of updating the old adapter.
            adapter = new UniversalTimingAdapter(context, dayEntries);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            myDataLoaded = true;
        }
    }
}
