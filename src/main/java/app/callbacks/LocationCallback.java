/*
 * Callback through which LocationGeocoder reports a place name and location, also telling whether
 * the lookup was started by the user and done by name.
 */
package app.callbacks;

import android.location.Location;

/**
 * Result of LocationGeocoder: the place name and location, or "" and null when none was found.
 */
public interface LocationCallback {

    void onLocationResult(boolean userInitiated, boolean byName, String placeName, Location location);
}
