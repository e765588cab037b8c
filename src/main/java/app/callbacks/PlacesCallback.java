/*
 * Callback that receives the nearby places HttpFetchTask parsed, one map per place.
 */
package app.callbacks;

import java.util.HashMap;
import java.util.List;

public interface PlacesCallback {

    void onPlacesLoaded(List<HashMap<String, String>> places);
}
