/*
 * Thin wrapper over one private SharedPreferences file. It stores the saved location as four
 * strings and the calculation settings as three ints under fixed keys. Readers of these maps must
 * use the same key names the save methods use, and getInstance makes a new wrapper on each call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefsManager {

    /**
     * Changing this name points the app at a new, empty preferences file, and all saved settings
     * fall back to their defaults.
     */
    private static final String PREFS_NAME = "com.dalvonix.islamicdate.ramadangregorianconverter";

    private SharedPreferences preferences;

    public PrefsManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The platform caches the SharedPreferences file, so every instance reads and writes the same
     * values.
     */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveLocation(String city, String latitude, String longitude, String timeZoneId) {
        // All four keys go in one edit, so they are committed together.
        preferences.edit()
                .putString("city", city)
                .putString("latitude", latitude)
                .putString("longitude", longitude)
                .putString("time_zone", timeZoneId)
                .apply();
    }

    /**
     * City is "" when no location was saved; latitude and longitude are then absent (null).
     */
    public HashMap<String, String> getLocationInfo() {
        HashMap<String, String> location = new HashMap<>();
        // The "" default lets callers test for a missing location without a null check on city.
        location.put("city", preferences.getString("city", ""));
        location.put("latitude", preferences.getString("latitude", null));
        location.put("longitude", preferences.getString("longitude", null));
        // "default" stands in for a missing time zone, which the reader must treat as a special
        // value rather than a zone id.
        location.put("time_zone", preferences.getString("time_zone", "default"));
        return location;
    }

    public void saveCalculationSettings(int juristic, int method, int latitudeAdjustment) {
        preferences.edit()
                .putInt("juristic", juristic)
                .putInt("calculation_method", method)
                .putInt("latitude_adjustment", latitudeAdjustment)
                .apply();
    }

    public HashMap<String, Integer> getCalculationSettings() {
        HashMap<String, Integer> settings = new HashMap<>();
        // All three settings default to 1 when never saved.
        settings.put("juristic", preferences.getInt("juristic", 1));
        settings.put("calculation_method", preferences.getInt("calculation_method", 1));
        settings.put("latitude_adjustment", preferences.getInt("latitude_adjustment", 1));
        return settings;
    }
}
