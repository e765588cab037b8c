/*
 * Locates mosques around the device and lists them nearest first, then opens a map for the tapped
 * entry. Startup checks the network and Play Services. Then checkLocationSettings verifies the
 * device settings, requestLastLocation takes the last known fix or falls back to a one-shot update
 * in requestLocationUpdates, and fetchNearbyPlaces sends a nearby search with the current radius
 * to HttpFetchTask. Results arrive in onPlacesLoaded, which builds Geofence entries with
 * distances, sorts them into nearbyPlaces, caches a copy for radiusIndex and shows the list. An
 * empty result raises radiusIndex and retries through refreshPlaces, which reuses a cached list
 * when one exists, and the networkError flag decides whether the menu offers refresh or the radius
 * choice.
 */
package com.dalvonix.islamicdate;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.LifecycleCallback;
import app.callbacks.PlacesCallback;
import app.callbacks.ProgressCallback;
import app.calendar.adapter.MasjidAdapter;
import app.model.Geofence;
import app.network.HttpFetchTask;
import app.prefs.PrefsManager;

import butterknife.BindView;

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
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dalvonix.helper.DialogHelper;
import com.dalvonix.helper.EncryptedAssetReader;
import com.dalvonix.helper.RequestQueueManager;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MosqueLocatorActivity extends BaseActivity implements AdapterView.OnItemClickListener, LifecycleCallback, PlacesCallback {

    /**
     * Set in initFields from the no_network string; retryConnection and checkNetworkState put it
     * into the error text when the network is down.
     */
    private String errorMessage = "";
    private MasjidAdapter placesAdapter;
    /**
     * Stays -1 until onItemClick stores the tapped row; openMapForSelected reads nearbyPlaces at
     * this index, so it must be set first.
     */
    private int selectedPosition = -1;
    /**
     * Sent as the radius parameter by fetchNearbyPlaces. Searches started through
     * checkLocationSettings use whatever is here, which is this initial value until refreshPlaces
     * first overwrites it from searchRadiusValues at radiusIndex.
     */
    private int searchRadius = 1000;
    /**
     * Built in initFields and passed to EncryptedAssetReader.decryptAsset by fetchNearbyPlaces.
     */
    String aboutUrl;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.set_location)
    ImageView mImgSetLocation;
    @BindView(R.id.current_location)
    TextView mTvCurrentLocation;
    @BindView(R.id.data_listView)
    ListView mListView;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.img_error)
    ImageView mImgError;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_network)
    LinearLayout mLayoutNetwork;
    @BindView(R.id.layout_ad_progress)
    RelativeLayout mLayoutAdProgress;

    /**
     * True while a location or network error is on screen; onCreateOptionsMenu reads it to pick
     * the refresh menu over the distance menu, so each change is followed by
     * invalidateOptionsMenu.
     */
    private boolean networkError = false;

    /**
     * The list on screen, sorted by distance; showPlacesList hands it to a new MasjidAdapter and
     * openMapForSelected indexes it with selectedPosition.
     */
    private ArrayList<Geofence> nearbyPlaces = new ArrayList<>();
    // Per-radius caches of places found, indexed by radiusIndex
    private ArrayList<Geofence> placesLevel0 = new ArrayList<>();
    private ArrayList<Geofence> placesLevel1 = new ArrayList<>();
    private ArrayList<Geofence> placesLevel2 = new ArrayList<>();
    private ArrayList<Geofence> placesLevel3 = new ArrayList<>();
    private ArrayList<Geofence> placesLevel4 = new ArrayList<>();
    private ArrayList<Geofence> placesLevel5 = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mosque_locator;
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        // Assigned first because the Play Services check, the location clients and the permission
        // checks all take context, and onActivityResult ignores results while it is null.
        context = this;
        // Locking the orientation keeps a rotation from recreating the activity, which would drop
        // the fix, the list and the caches held only in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        aboutUrl = IslamicCalendarUtils.accessKey + getResources().getString(R.string.about);

        errorMessage = getResources().getString(R.string.no_network);
        preferences = new PrefsManager(MosqueLocatorActivity.this);
        new DialogHelper(context, null, false);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.mosque_locator));
            mToolBar.setNavigationIcon(R.drawable.ic_back);

            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        mImgSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon restarts the whole location flow, but only when checkPlayServices
                // succeeds; otherwise its dialog or log line is all that happens.
                if (checkPlayServices()) {
                    checkLocationSettings();
                }
            }
        });
        mListView.setOnItemClickListener(this);

        // When either check fails nothing is fetched; checkNetworkState has already shown the
        // no-network layout and refresh menu, and a failed Play Services check may show its own
        // dialog.
        if (checkNetworkState() && checkPlayServices()) {
            checkLocationSettings();
        }
        // The geocoder can be created after the location checks start because their results arrive
        // later through task listeners, and distanceKm only runs once places come back.
        geocoder = new Geocoder(this, Locale.getDefault());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while context was never set are dropped.
        if (context == null) {
            return;
        }
        switch (requestCode) {
            // 1010 is the code checkLocationSettings passes to startResolutionForResult. RESULT_OK
            // means the settings were fixed, so the flow resumes at requestLastLocation; result
            // codes other than OK and cancel are ignored.
            case 1010: // location settings resolution
                if (resultCode == RESULT_OK) {
                    requestLastLocation();
                } else if (resultCode == RESULT_CANCELED) {//If dialog is cancelled
                    showLocationError();
                }
                break;
            // 1000 is the code checkPlayServices gives its error dialog; on cancel only the
            // spinner is hidden and no error layout is shown.
            case 1000: // Play Services error dialog
                if (resultCode == RESULT_CANCELED) {
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Null until the first fix; refreshPlaces treats null as a cue to restart the location flow,
     * while fetchNearbyPlaces and openMapForSelected need it non-null.
     */
    private Location currentLocation;

    /**
     * Puts the screen into its error state; because networkError becomes true the menu switches to
     * refresh, and retryConnection is the way back into the location flow.
     */
    private void showLocationError() {
        networkError = true;
        mTvError.setText(getString(R.string.error_location));
        mImgError.setImageResource(R.drawable.ic_no_data);
        mLayoutNetwork.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * Needs a fix in currentLocation and a valid selectedPosition; the user's coordinates and the
     * chosen Geofence, as a Parcelable, go to MapsActivity in one bundle.
     */
    private void openMapForSelected() {
        mLayoutAdProgress.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putDouble(MapsActivity.EXTRA_USER_LAT, currentLocation.getLatitude());
        bundle.putDouble(MapsActivity.EXTRA_USER_LNG, currentLocation.getLongitude());
        bundle.putParcelable(MapsActivity.EXTRA_DESTINATION, nearbyPlaces.get(selectedPosition));
        launchActivity(MapsActivity.class, bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (networkError) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_distance, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The distance action opens the radius chooser and refresh retries the connection;
            // which of the two is present depends on the menu inflated in onCreateOptionsMenu.
            case R.id.action_distance:
                showSortDialog();
                return true;
            case R.id.action_refresh:
                retryConnection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Builds a new adapter from nearbyPlaces on every call instead of notifying the old one, so
     * whatever the list holds now is what gets drawn.
     */
    private void showPlacesList() {
        mProgressBar.setVisibility(View.GONE);
        placesAdapter = new MasjidAdapter(this.context, nearbyPlaces);
        mListView.setAdapter(placesAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if the only required permission has been granted
        switch (requestCode) {
            // 1313 is the code both requestLastLocation and requestLocationUpdates use. Only
            // grantResults[0] is checked, which is ACCESS_COARSE_LOCATION because it comes first
            // in the requested array. An empty result counts as a denial, and a grant restarts
            // from checkLocationSettings.
            case 1313:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationSettings();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    showLocationError();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fallback when no last location exists: the callback unsubscribes on its first delivery, so
     * at most one batch is handled before the flow continues to fetchNearbyPlaces.
     */
    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Removed before anything else so later deliveries at the interval set in
                    // checkLocationSettings do not start more searches.
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                    if (locationResult == null) {
                        showLocationError();
                        return;
                    }

                    // Only the first non-null location in the batch is used; the break prevents a
                    // second fetch from the same batch.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            currentLocation = location;
                            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            fetchNearbyPlaces();
                            break;
                        }
                    }
                }
            };
            // A null Looper makes the client deliver on the calling thread's looper, which is the
            // main thread here because this runs from a task listener registered with the
            // activity.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            // Without either permission it asks for both, and the answer returns under 1313 to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1313);
        }
    }

    /**
     * Set alongside currentLocation with the same coordinates; distanceKm measures from here.
     */
    private LatLng currentLatLng;
    List<Address> addresses;
    Geocoder geocoder;
    /**
     * Besides the distance, it reverse-geocodes the user's position and writes the first address
     * line into mTvCurrentLocation. onPlacesLoaded calls it once per place, so the same lookup
     * repeats for each result. An IOException from the geocoder is only printed, and the distance
     * is still returned.
     */
    private double distanceKm(LatLng latLng) {
        Location locationA = new Location("point A");
        locationA.setLatitude(currentLatLng.latitude);
        locationA.setLongitude(currentLatLng.longitude);

        try {

            addresses = geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                String address = addresses.get(0).getAddressLine(0);
                mTvCurrentLocation.setTextSize(14);
                mTvCurrentLocation.setText(address);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        Location locationB = new Location("point B");
        locationB.setLatitude(latLng.latitude);
        locationB.setLongitude(latLng.longitude);

        // distanceTo gives metres as a float; dividing by 1000 converts to kilometres, e.g. 2345 m
        // becomes 2.345 km before widening to double.
        float distanceInMeters = locationA.distanceTo(locationB);
        return distanceInMeters / 1000;
    }

    /**
     * Selects both the cache list and the searchRadiusValues entry; 0 to 5 have caches.
     * onPlacesLoaded raises it by one after an empty result, and showSortDialog sets it from the
     * user's choice.
     */
    private int radiusIndex = 0;

    /**
     * A non-empty cache for radiusIndex is shown without a request, and an empty one leads to a
     * new fetch; without a fix the location flow starts over instead.
     */
    private void refreshPlaces() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Updated before either branch so a fetch below, or one reached later through
        // checkLocationSettings, uses the radius for the new index.
        searchRadius = IslamicCalendarUtils.searchRadiusValues[radiusIndex];
        if (currentLocation != null) {
            ArrayList<Geofence> places = getCachedPlaces();
            if (places.size() > 0) {
                nearbyPlaces.clear();
                nearbyPlaces.addAll(places);
                showPlacesList();
            } else {
                fetchNearbyPlaces();
            }
        } else {
            checkLocationSettings();
        }
    }

    /**
     * Replaces the list for the current radiusIndex. An index outside 0–5 stores nothing.
     */
    private void cachePlaces(ArrayList<Geofence> places) {
        switch (radiusIndex) {
            case 0:
                // addAll copies the element references into this list, so clearing nearbyPlaces
                // later in onPlacesLoaded or refreshPlaces leaves the cached entries intact.
                placesLevel0.clear();
                placesLevel0.addAll(places);
                break;
            case 1:
                placesLevel1.clear();
                placesLevel1.addAll(places);
                break;
            case 2:
                placesLevel2.clear();
                placesLevel2.addAll(places);
                break;
            case 3:
                placesLevel3.clear();
                placesLevel3.addAll(places);
                break;
            case 4:
                placesLevel4.clear();
                placesLevel4.addAll(places);
                break;
            case 5:
                placesLevel5.clear();
                placesLevel5.addAll(places);
                break;
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable problem shows the Play Services
     * dialog, whose result comes back under 1000, and callers stop the location flow on false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 1000).show();
            } else {
                Log.i("TAG", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void fetchNearbyPlaces() {
        if (IslamicCalendarUtils.blankText.equals("")) {
            IslamicCalendarUtils.blankText = EncryptedAssetReader.decryptAsset(context, aboutUrl, "pValue");
        }

        // For a fix at 21.42, 39.82 and searchRadius 1000, the query reads
        // location=21.42,39.82&radius=1000&types=mosque, followed by the key and sensor
        // parameters.
        String url = IslamicCalendarUtils.placesUrl + "nearbysearch/json?";
        String location = "location=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
        String radius = "&radius=" + searchRadius;
        String type = "&types=mosque";
        url = url + location + radius + type + "&key=YOUR_PLACES_API_KEY" + "&sensor=true";

        HttpFetchTask fetchTask = new HttpFetchTask();
        // This activity, which implements PlacesCallback, is handed to the task together with the
        // URL.
        fetchTask.execute(this, url);
    }

    /**
     * Each map must carry parseable lat and lng strings, since Double.parseDouble throws on null
     * or malformed input; place_name and vicinity are passed through as they are.
     */
    @Override
    public void onPlacesLoaded(List<HashMap<String, String>> places) {
        // A null list is treated like an empty one and leads to the wider-radius retry below.
        if (places != null && places.size() > 0) {//Place found
            Geofence place;
            // Earlier results are replaced, not merged.
            nearbyPlaces.clear();
            for (int i = 0; i < places.size(); i++) {
                HashMap<String, String> placeData = places.get(i);
                double lat = Double.parseDouble(placeData.get("lat"));
                double lng = Double.parseDouble(placeData.get("lng"));
                String name = placeData.get("place_name");
                String vicinity = placeData.get("vicinity");

                LatLng placeLatLng = new LatLng(lat, lng);
                double distanceInKm = distanceKm(placeLatLng);
                place = new Geofence(name, vicinity, distanceInKm);
                place.setLocation(lat, lng);

                nearbyPlaces.add(place);
            }

            // Ascending order of the distance field, compared with Double.compare.
            Collections.sort(nearbyPlaces, new Comparator<Geofence>() {
                @Override
                public int compare(Geofence left, Geofence right) {
                    // Distances of 2.4, 0.8 and 1.1 end up as 0.8, 1.1, 2.4, so the nearest mosque
                    // is row 0.
                    return Double.compare(left.distance, right.distance);
                }
            });

            // Stored under the radiusIndex in effect when the results arrive, so a later
            // refreshPlaces at the same index shows them without a new request.
            cachePlaces(nearbyPlaces);

            showPlacesList();

        } else {//No place found
            // Widens the search one step at a time: starting from index 0 with empty caches, that
            // is at most six requests before the toast, and refreshPlaces shows a cached list
            // instead when the next index has one.
            if (radiusIndex < 5) {
                radiusIndex++;
                refreshPlaces();
            } else {
                mProgressBar.setVisibility(View.GONE);
                IslamicCalendarUtils.showToast(context, "Unable to find nearby Mosque location.");
            }
        }
    }

    /**
     * Returns a fresh copy of the cache for radiusIndex; an index outside 0–5 yields an empty
     * list, which makes refreshPlaces fetch.
     */
    private ArrayList<Geofence> getCachedPlaces() {
        ArrayList<Geofence> places = new ArrayList<>();
        switch (radiusIndex) {
            case 0:
                places.addAll(placesLevel0);
                break;
            case 1:
                places.addAll(placesLevel1);
                break;
            case 2:
                places.addAll(placesLevel2);
                break;
            case 3:
                places.addAll(placesLevel3);
                break;
            case 4:
                places.addAll(placesLevel4);
                break;
            case 5:
                places.addAll(placesLevel5);
                break;
        }
        return places;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCallback() {

    }

    /**
     * Ends the activity when a dismiss is reported through LifecycleCallback.
     */
    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Asks RequestQueueManager to cancel what is queued under this activity before the map
        // opens.
        RequestQueueManager.getInstance(this).cancelAll(this);
        openMapForSelected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rechecked on every start; the result is ignored here and only matters through the dialog
        // it may show.
        checkPlayServices();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * checkLocationSettings creates the client once and the request on every call.
     * requestLastLocation and requestLocationUpdates use them, so checkLocationSettings has to run
     * first. locationCallback holds the current one-shot callback so it can remove itself.
     */
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    /**
     * Asks the settings API whether a high-accuracy request can be met. Success goes on to
     * requestLastLocation, a resolvable failure opens the system dialog answered under 1010, and
     * any other failure shows the location error.
     */
    public void checkLocationSettings() {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        locationRequest = LocationRequest.create();
        // The 10 s interval and 5 s fastest interval only shape the fallback in
        // requestLocationUpdates, which stops after its first delivery.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings((builder.build()));
        // Listeners registered with the activity are removed when it stops, so a result does not
        // reach a stopped screen.
        task.addOnSuccessListener(MosqueLocatorActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestLastLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(MosqueLocatorActivity.this, 1010);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                        showLocationError();
                    }
                } else {
                    showLocationError();
                }
            }
        });
    }

    /**
     * Runs from the refresh action. With no network the no-network state stays; otherwise the
     * error state is cleared and the location flow restarts, ending in a new fetch rather than a
     * cache lookup.
     */
    public void retryConnection() {

        if (!IslamicCalendarUtils.isNetworkAvailable(context)) {
            mTvError.setText(errorMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            networkError = true;
            invalidateOptionsMenu();
        } else {
            networkError = false;
            invalidateOptionsMenu();
            mLayoutNetwork.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            if (checkPlayServices()) {
                checkLocationSettings();
            }
        }
    }

    /**
     * Fine or coarse (approximate) permission must be granted. Otherwise it asks for them, and
     * onRequestPermissionsResult restarts from checkLocationSettings.
     */
    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation can deliver null when no recent fix is known, and that case falls
            // back to requestLocationUpdates.
            fusedLocationClient.getLastLocation().addOnSuccessListener(MosqueLocatorActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        currentLocation = location;
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        fetchNearbyPlaces();
                    } else {
                        requestLocationUpdates();
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1313);
        }
    }

    /**
     * Returns network availability and syncs the error layout with it. The UI is only reset when
     * it was in the error state, so repeated calls with a network do not rebuild the menu.
     */
    private boolean checkNetworkState() {
        boolean isNetworkOn;
        if (IslamicCalendarUtils.isNetworkAvailable(this)) {
            isNetworkOn = true;
            if (networkError) {
                networkError = false;
                mLayoutNetwork.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
        } else {
            networkError = true;
            mTvError.setText(errorMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            isNetworkOn = false;
            invalidateOptionsMenu();
        }
        return isNetworkOn;
    }

    /**
     * Opens the radius choice with radiusIndex preselected; onProgress receives the chosen index,
     * which is stored directly in radiusIndex.
     */
    public void showSortDialog() {
        ProgressCallback callback = new ProgressCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                // A new search runs only when the choice differs or the list is empty; choosing
                // index 2 again while places are shown does nothing.
                if (progress != radiusIndex || nearbyPlaces.size() <= 0) {
                    radiusIndex = progress;
                    refreshPlaces();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        new DialogHelper(MosqueLocatorActivity.this, callback).showChoice(false, radiusIndex);
    }
}
