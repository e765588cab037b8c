package app.calendar.callbacks;

import app.callbacks.LocationCallback;

/**
 * The same callback as LocationCallback, under the name UniversalTimingDisplayActivity implements.
 */
public interface LocationLookupCallback extends LocationCallback {
}
