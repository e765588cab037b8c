/*
 * Resolves a place name to coordinates, or coordinates to a place name, on a background thread and
 * reports one result to a LocationCallback. The byName flag picks the direction throughout.
 * doInBackground asks the platform Geocoder for up to five addresses. Only when that throws
 * IOException does it query an HTTPS geocoding JSON endpoint and parse the reply into a TagList.
 * onPostExecute passes whichever result is present to handleAddresses or handleGeocodeResponse,
 * which each report to the callback once. setCallback must be called before the task finishes.
 */
package com.dalvonix.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.callbacks.LocationCallback;
import app.model.AddressResult;
import app.model.Tag;
import app.model.TagList;
import com.dalvonix.islamicdate.IslamicCalendarUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class LocationGeocoder extends AsyncTask<Void, Void, AddressResult> {

    private Geocoder geocoder;
    private Location location;
    /**
     * Language parameter sent to the web endpoint, taken from the US locale.
     */
    private String language = Locale.US.getLanguage();
    /**
     * True for a forward lookup from the address text, false for a reverse lookup from the
     * location.
     */
    private boolean byName;
    /**
     * Not used in the lookup; it is passed back unchanged to the callback.
     */
    private boolean userInitiated;
    private String address = "";
    private LocationCallback callback;

    public LocationGeocoder(Context context, boolean byUser, boolean byName, String address, Location location) {

        this.byName = byName;
        this.userInitiated = byUser;
        this.address = address;
        this.location = location;

        geocoder = new Geocoder(context.getApplicationContext(), Locale.US);
    }

    private TagList fetchReverseGeocode(Location location) {
        // Latitude and longitude are appended as decimal doubles, comma-separated, into the latlng
        // parameter.
        final String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=false" + "&language=" + language;
        TagList tagList = null;
        try {
            HttpURLConnection urlConnection;
            String jsonData;
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 response becomes an empty body, so nothing is parsed and null is returned.
            if (urlConnection.getResponseCode() == 200) {
                jsonData = readStream(urlConnection.getInputStream());
            } else {
                jsonData = "";
            }
            if (!TextUtils.isEmpty(jsonData)) {
                tagList = IslamicCalendarUtils.parseJson(jsonData, TagList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagList;
    }

    private String readStream(InputStream stream) {

        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so the body is rejoined without them; this does not
                // affect JSON tokens.
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    public static String urlEncode(String message) {
        try {
            return URLEncoder.encode(message, "utf-8");
        } catch (Exception e) {
            // If encoding fails, the message is returned unencoded.
            return message;
        }
    }

    private void handleGeocodeResponse(TagList tagList) {
        Location location = null;
        final Tag result;
        // Callers pass a non-null list; an empty one reports an empty name and a null location.
        if (tagList.getTags().size() <= 0) {
            callback.onLocationResult(userInitiated, byName, "", null);
            return;
        }
        // With two or more tags the second is chosen, e.g. three results give index 1; the first
        // is used only when it is the sole result.
        if (tagList.getTags().size() == 1) {
            result = tagList.getTags().get(0);
        } else if (tagList.getTags().size() > 1) {
            result = tagList.getTags().get(1);
        } else {
            result = null;
        }

        String placeName = "";
        if (result != null) {
            placeName = result.getFormattedAddress();
            if (placeName != null && !TextUtils.isEmpty(placeName)) {
                // A forward lookup builds a Location from the result's geometry, with the
                // formatted address as its provider name; a reverse lookup passes back the
                // original location.
                if (byName) {
                    location = new Location(placeName);
                    location.setLatitude(result.getGeometry().getLatitude());
                    location.setLongitude(result.getGeometry().getLongitude());
                } else {
                    location = this.location;
                }
            } else {
                placeName = "";
            }
        }
        callback.onLocationResult(userInitiated, byName, placeName, location);
    }

    private void handleAddresses(List<Address> addresses, boolean filterPk) {
        boolean found = false;
        String placeName = "";
        Location location = null;
        for (Address address : addresses) {
            if (address != null) {
                // The first pass only accepts addresses in Pakistan (or without a country code)
                if (!filterPk || address.getCountryCode() == null || address.getCountryCode().equalsIgnoreCase("pk")) {
                    // The label is the feature name plus the first of locality, sub-admin area,
                    // admin area or country name that is present and differs from it, e.g. feature
                    // "Park" and locality "Springfield" give "Park Springfield".
                    String label = address.getFeatureName() != null ? address.getFeatureName() : "";
                    if (address.getLocality() != null && !address.getLocality().equalsIgnoreCase(label)) {
                        label = label + " " + address.getLocality();
                    } else if (address.getSubAdminArea() != null && !address.getSubAdminArea().equalsIgnoreCase(label)) {
                        label = label + " " + address.getSubAdminArea();
                    } else if (address.getAdminArea() != null && !address.getAdminArea().equalsIgnoreCase(label)) {
                        label = label + " " + address.getAdminArea();
                    } else if (address.getCountryName() != null && !address.getCountryName().equalsIgnoreCase(label)) {
                        label = label + " " + address.getCountryName();
                    }
                    // The label is empty only when the feature name is missing and no other field
                    // was appended; such an address is skipped.
                    if (label != null && !label.equals("")) {
                        found = true;
                        if (byName) {
                            location = new Location(label);
                            location.setLatitude(address.getLatitude());
                            location.setLongitude(address.getLongitude());
                        } else {
                            location = this.location;
                        }
                        placeName = label;
                    }
                }
            }
            if (found) {
                break;
            }
        }
        // When the country-filtered pass matched nothing usable, the same list is scanned again
        // without the filter, once.
        if (!found && filterPk && addresses.size() > 0) {
            // This call passes false, so it cannot recurse again and reports to the callback
            // through its own else branch.
            handleAddresses(addresses, false);
        } else {
            callback.onLocationResult(userInitiated, byName, placeName, location);
        }
    }

    private TagList fetchForwardGeocode(String query) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + urlEncode(query) + "&sensor=false" + "&language=" + language;
        TagList tagList = null;
        try {
            HttpURLConnection urlConnection;
            String jsonData;
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection.getResponseCode() == 200) {
                jsonData = readStream(urlConnection.getInputStream());
            } else {
                jsonData = "";
            }
            if (!TextUtils.isEmpty(jsonData)) {
                tagList = IslamicCalendarUtils.parseJson(jsonData, TagList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagList;
    }

    @Override
    protected AddressResult doInBackground(Void... params) {

        AddressResult result = new AddressResult();
        try {
            final List<Address> list;
            if (byName) {
                // Up to five results. A null or empty list is not an IOException, so it skips the
                // web fallback.
                list = geocoder.getFromLocationName(address, 5);
            } else {
                list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            }
            result.setAddresses(list);
        } catch (IOException e) {
            e.printStackTrace();
            TagList tagList;
            if (byName) {
                tagList = fetchForwardGeocode(address);
            } else {
                tagList = fetchReverseGeocode(location);
            }
            result.setTagList(tagList);
        }
        return result;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(AddressResult addressResult) {
        super.onPostExecute(addressResult);
        // Proceeds only if at least one source produced data; otherwise it falls through to the
        // empty report at the end.
        if (addressResult != null && (addressResult.getAddresses() != null || addressResult.getTagList() != null)) {
            // Without a callback, results with data are dropped silently.
            if (callback == null) return;
            if (addressResult.getAddresses() == null) {
                if (addressResult.getTagList() != null) {
                    handleGeocodeResponse(addressResult.getTagList());
                }
                return;
            }
            // An empty address list also falls through to the empty report.
            if (addressResult.getAddresses().size() != 0) {
                handleAddresses(addressResult.getAddresses(), true);
                return;
            }
        }
        // Reports an empty name and a null location when neither source yielded usable data.
        callback.onLocationResult(userInitiated, byName, "", null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
