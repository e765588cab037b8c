/*
 * Exercises the mosque list and the map screen against a local HTTP server that answers Places
 * requests, with the app's placesUrl pointed at it for each test and restored afterwards. Play
 * services location is replaced by static and instance mocks whose answers read this class's
 * fields at call time, so each test can set the position or a settings failure before launching.
 * AsyncTask work runs inline, so one idle of the main looper completes a whole search. Every
 * MockedStatic is collected in statics and closed in tearDown, including those a test opens
 * itself. A static mock stays registered on its thread until closed, so an unclosed one would
 * break the next test's mockStatic.
 */
package com.dalvonix.islamicdate;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Tasks;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.PlacesStubServer;

@RunWith(RobolectricTestRunner.class)
public class MosqueFinderTest {

    private HttpServer server;
    /**
     * Kept so tearDown can put back the URL the app had before setUp redirected it.
     */
    private String realPlacesUrl;
    private final Location location = new Location("test");
    /**
     * Null means location settings check out; a test sets it before launching to make the settings
     * check fail.
     */
    private Exception settingsFailure;
    private final List<MockedStatic<?>> statics = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stand-in Places server on a free loopback port; fetches run inline on the main thread.
        server = PlacesStubServer.start(0);
        realPlacesUrl = IslamicCalendarUtils.placesUrl;
        // Port 0 asked the OS for any free port, so the real one is read back from the server.
        IslamicCalendarUtils.placesUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The device's part: Play services present, location on, a last known fix.
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        // A fresh completed task per call, carrying the shared location object that launchAt fills
        // in before each launch.
        when(client.getLastLocation()).thenAnswer(i -> Tasks.forResult(location));
        SettingsClient settings = mock(SettingsClient.class);
        // Read lazily inside the answer, so a value set in a test after setUp still takes effect.
        when(settings.checkLocationSettings(any())).thenAnswer(i ->
                settingsFailure == null ? Tasks.forResult(null) : Tasks.forException(settingsFailure));
        MockedStatic<LocationServices> services = mockStatic(LocationServices.class);
        services.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
        services.when(() -> LocationServices.getSettingsClient(any(Context.class))).thenReturn(settings);
        GoogleApiAvailability api = mock(GoogleApiAvailability.class);
        // SUCCESS sends the activity down the Play services path instead of any unavailable
        // handling.
        when(api.isGooglePlayServicesAvailable(any())).thenReturn(ConnectionResult.SUCCESS);
        MockedStatic<GoogleApiAvailability> availability = mockStatic(GoogleApiAvailability.class);
        availability.when(GoogleApiAvailability::getInstance).thenReturn(api);
        statics.add(services);
        statics.add(availability);
        // Both granted by default; a test can deny fine location to check that coarse alone is
        // enough.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        statics.forEach(MockedStatic::close);
        // Zero delay stops the server at once, freeing the port before the next test starts
        // another.
        server.stop(0);
        IslamicCalendarUtils.placesUrl = realPlacesUrl;
    }

    private MosqueLocatorActivity launchAt(double lat, double lng) {
        // The fix must be in place before setupActivity, since the activity asks for the last
        // location while it starts.
        location.setLatitude(lat);
        location.setLongitude(lng);
        MosqueLocatorActivity activity = Robolectric.setupActivity(MosqueLocatorActivity.class);
        // Drains the location, settings and fetch callbacks so the list is filled on return.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Each row as "name | vicinity | distance". */
    private static List<String> rows(MosqueLocatorActivity activity) {
        ListView list = activity.findViewById(R.id.data_listView);
        List<String> rows = new ArrayList<>();
        // A missing adapter, as in the offline case, yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView builds each row directly, so no layout pass is needed to read it.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.place_name_txtv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.vicinity_txtv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.distance_txtv)).getText());
        }
        return rows;
    }

    private static Menu menu(MosqueLocatorActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void chooseInMenu(android.app.Activity activity, int itemId, int choice) {
        // The menu item opens a single-choice dialog; clickOnItem picks by zero-based position,
        // and idle lets the new search finish.
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsNearbyMosquesNearestFirstAndDistanceChoiceSearchesThatRadius() {
        // Aldgate, London: within the first 1000 m search lie two mosques, the stand-in lists the farther first.
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);
        // Rows come out nearest first, 0.4 before 0.6, whatever order the server gave.
        assertEquals(Arrays.asList(
                "East London Mosque | 82-92 Whitechapel Road, London | Distance: 0.4 Km",
                "Brick Lane Mosque | 59 Brick Lane, London | Distance: 0.6 Km"), rows(activity));

        // "10 Km" searches 10000 m and finds the Regent's Park mosque too.
        chooseInMenu(activity, R.id.action_distance, 4);
        // The 6.7 Km mosque joins after the two nearer ones, keeping nearest-first order.
        assertEquals(Arrays.asList(
                "East London Mosque | 82-92 Whitechapel Road, London | Distance: 0.4 Km",
                "Brick Lane Mosque | 59 Brick Lane, London | Distance: 0.6 Km",
                "London Central Mosque | 146 Park Road, London | Distance: 6.7 Km"), rows(activity));
    }

    @Test
    public void searchingAgainAtTheSameRadiusKeepsEachMosqueOnce() {
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);
        // A second search at the first radius; the two menu choices below then leave that radius
        // and return to it.
        activity.findViewById(R.id.set_location).performClick();
        shadowOf(getMainLooper()).idle();
        // Back to the first radius from another: its places come from the cache.
        chooseInMenu(activity, R.id.action_distance, 4);
        chooseInMenu(activity, R.id.action_distance, 0);
        // Still two rows after three searches at the same first radius: repeated results are not
        // appended.
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void approximateLocationAloneFindsTheMosques() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);
        // Coarse permission alone is enough to fill the list.
        assertEquals(2, rows(activity).size());
        // No runtime permission prompt was raised for the denied fine permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationSettingsThatCannotBeResolvedShowTheLocationError() {
        settingsFailure = new IllegalStateException("location unavailable");
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);
        // The error layout replaces the list, and the spinner is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_network).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(activity.getString(R.string.error_location), ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void widensTheRadiusUntilAMosqueIsFound() {
        // 5 km north of the only Abu Dhabi mosque: 1 km and 4 km find nothing, 6 km finds it.
        MosqueLocatorActivity activity = launchAt(24.4578, 54.4750);
        // One row at 5 Km, reached only after the radius was widened past the empty searches.
        assertEquals(Arrays.asList(
                "Sheikh Zayed Grand Mosque | Sheikh Rashid Bin Saeed Street, Abu Dhabi | Distance: 5 Km"), rows(activity));
    }

    @Test
    public void withoutNetworkShowsOfflineLayoutAndRefreshLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_network).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.data_listView).getVisibility());
        assertEquals(activity.getString(R.string.no_network), ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        // While offline the toolbar offers refresh but hides the distance choice.
        assertNotNull(menu(activity).findItem(R.id.action_refresh));
        assertNull(menu(activity).findItem(R.id.action_distance));
        assertEquals(0, rows(activity).size());

        // Back on a connected Wi-Fi network, a refresh should run the search.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_network).getVisibility());
        assertEquals(2, rows(activity).size());
        assertNotNull(menu(activity).findItem(R.id.action_distance));
    }

    @Test
    public void tappingAMosqueOpensTheMapWithBothPositions() {
        MosqueLocatorActivity activity = launchAt(51.5150, -0.0700);
        // Row 0 is the nearest mosque, East London Mosque, as the list test showed.
        shadowOf((ListView) activity.findViewById(R.id.data_listView)).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        // The user's coordinates travel as double extras; the tolerance only allows for
        // floating-point noise.
        assertEquals(51.5150, intent.getDoubleExtra(MapsActivity.EXTRA_USER_LAT, 0), 1e-9);
        assertEquals(-0.0700, intent.getDoubleExtra(MapsActivity.EXTRA_USER_LNG, 0), 1e-9);

        // The map can't draw here: play the host's part with a mock GoogleMap.
        CameraUpdate update = mock(CameraUpdate.class);
        // These factories need the maps library initialized, which never happens in these tests,
        // so they are stubbed; the camera factory returns a known update to verify against.
        MockedStatic<CameraUpdateFactory> cameras = mockStatic(CameraUpdateFactory.class);
        cameras.when(() -> CameraUpdateFactory.newLatLngBounds(any(LatLngBounds.class), anyInt(), anyInt(), anyInt())).thenReturn(update);
        statics.add(cameras);
        // Unstubbed, BitmapDescriptorFactory returns null descriptors instead of failing.
        statics.add(mockStatic(BitmapDescriptorFactory.class));
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // Each marker mock reports the position it was created with, so code reading a returned
        // marker sees the added point.
        when(map.addMarker(any())).thenAnswer(i -> {
            Marker marker = mock(Marker.class);
            when(marker.getPosition()).thenReturn(((MarkerOptions) i.getArgument(0)).getPosition());
            return marker;
        });

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // The toolbar title comes from the destination in the launch intent.
        assertEquals("East London Mosque", maps.getSupportActionBar().getTitle());
        maps.onMapReady(map);
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // Exactly two markers: the user first, then the mosque.
        verify(map, times(2)).addMarker(markers.capture());
        assertEquals("Your Location", markers.getAllValues().get(0).getTitle());
        assertEquals(new LatLng(51.5150, -0.0700), markers.getAllValues().get(0).getPosition());
        assertEquals("East London Mosque", markers.getAllValues().get(1).getTitle());
        // The mosque's coordinates come from the Places response for the tapped row.
        assertEquals(new LatLng(51.5176, -0.0654), markers.getAllValues().get(1).getPosition());
        // The camera is moved with the bounds update the stubbed factory returned.
        verify(map).moveCamera(update);

        // Position 2 of the map-type choice selects satellite.
        chooseInMenu(maps, R.id.action_view, 2);
        verify(map).setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    @Test
    public void mapWithoutADestinationClosesWithAMessage() {
        // Launched with no extras, the map screen has no destination and finishes at once.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertTrue(maps.isFinishing());
        assertEquals("Error occurred, please try again!", ShadowToast.getTextOfLatestToast());
    }
}
