/*
 * Shows a map with two markers, the user's position and a destination place passed in the
 * launching intent, and frames the camera around both. initFields reads the extras and finishes
 * the screen when no destination came. setupViews then titles the toolbar with the place name and
 * asks the map fragment for the map asynchronously. onMapReady sets the map's controls and places
 * the markers. A toolbar menu item opens a choice dialog, and its selection, kept in mapType,
 * switches between normal, hybrid and satellite views.
 */
package com.dalvonix.islamicdate;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.model.Geofence;

import app.callbacks.ProgressCallback;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvonix.helper.DialogHelper;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;


public class MapsActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys: the coordinates are read as doubles and the destination as a parcelable
     * Geofence.
     */
    public static String EXTRA_USER_LAT = "user_lat";
    public static String EXTRA_USER_LNG = "user_lng";
    public static String EXTRA_DESTINATION = "destination";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    private GoogleMap googleMap;
    private UiSettings uiSettings;
    /**
     * The choice dialog and applyMapType share this index: 0 is normal, 1 hybrid and 2 satellite.
     */
    private int mapType = 0; // default is MAP_TYPE_NORMAL
    private LatLng userLocation;
    private LatLng destinationLocation;
    private Geofence destinationPlace;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maps;
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        context = this;
        // Locks the screen to its current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Missing coordinates default to 0, which puts the user marker at latitude 0, longitude 0.
        double userLat = getIntent().getDoubleExtra(EXTRA_USER_LAT, 0);
        double userLng = getIntent().getDoubleExtra(EXTRA_USER_LNG, 0);
        destinationPlace = getIntent().getParcelableExtra(EXTRA_DESTINATION);
        // Returns before either LatLng is built, so both location fields stay null while the
        // screen finishes.
        if(destinationPlace == null) {
            IslamicCalendarUtils.showToast(context, "Error occurred, please try again!");
            finish();
            return;
        }
        userLocation = new LatLng(userLat, userLng);
        destinationLocation = new LatLng(destinationPlace.latitude,
                destinationPlace.longitude);
    }

    /**
     * Configures the map once it is ready and shows the user and destination markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Zoom buttons and the compass are turned on, the my-location button is off, and the map
        // toolbar is on for a tapped marker.
        uiSettings = this.googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(true);

        // Matches the initial mapType of 0.
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setTrafficEnabled(false);
        this.googleMap.setBuildingsEnabled(false);

        // Markers are added only here, once the map exists.
        fitBoundsToMarkers();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Without a destination the screen is already closing.
        if (destinationPlace == null)
            return;
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);

            getSupportActionBar().setTitle(destinationPlace.name);
            // The back arrow goes through onBackPressed, so it acts like the system back key.
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapsActivity.this.onBackPressed();
                }
            });
        }

        // Get the SupportMapFragment and register for the callback
        // when the map is ready for use.
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        // If the layout has no fragment with this id, the map never loads and no markers are
        // drawn.
        if(mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_view) {
            showMapTypeDialog();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void showMapTypeDialog() {
        // onProgress receives the chosen index, and choosing the current type again does nothing.
        new DialogHelper(this, new ProgressCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(int selectedType) {
                if (selectedType == mapType)
                    return;
                mapType = selectedType;
                applyMapType();
            }
        }).showChoice(true, mapType);
    }

    private void applyMapType() {
        // Any index other than 0, 1 or 2 leaves the map type unchanged.
        switch (mapType) {
            case 0:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
        }
    }

    private void fitBoundsToMarkers() {
        // The camera bounds cover exactly the two markers: blue for the user, magenta for the
        // destination.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        MarkerOptions userStart = new MarkerOptions();
        userStart.position(userLocation)
                .title("Your Location")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        Marker currentLoc = googleMap.addMarker(userStart);
        builder.include(currentLoc.getPosition());

        MarkerOptions destinationEnd = new MarkerOptions();
        destinationEnd.position(destinationLocation)
                .title(destinationPlace.name)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        Marker destinationLoc = googleMap.addMarker(destinationEnd);
        destinationLoc.showInfoWindow();
        builder.include(destinationLoc.getPosition());

        // The builder holds both marker positions, so the bounds span the user and the
        // destination.
        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Padding is 12% of the screen width, truncated: a screen 1080 pixels wide gives (int)
        // 129.6 = 129 pixels on each side.
        int padding = (int) (width * 0.12);
        // This form takes the map size explicitly, here the full display size, so it can run
        // before the map view has been laid out.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        googleMap.moveCamera(cameraUpdate);
    }
}
