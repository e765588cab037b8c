/*
 * Downloads a Places nearby-search answer and flattens it into string maps that the UI can use
 * directly. doInBackground reads the whole response, parses it with org.json and returns the list.
 * AsyncTask then calls onPostExecute on the main thread, which passes the list to the callback
 * stored during the background step. The callback must be the first execute argument and the URL
 * string the second.
 */
package app.network;

import android.os.AsyncTask;

import app.callbacks.PlacesCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs a Places nearby search off the main thread. Executed as execute(callback, url); each place
 * becomes a map with the keys place_name, vicinity, lat and lng, and the list reaches the callback
 * on the main thread. A failed request gives an empty list.
 */
public class HttpFetchTask extends AsyncTask<Object, Void, List<HashMap<String, String>>> {

    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private PlacesCallback callback;

    @Override
    protected List<HashMap<String, String>> doInBackground(Object... params) {
        // The casts fail with ClassCastException if the execute arguments are swapped or of the
        // wrong type.
        callback = (PlacesCallback) params[0];
        List<HashMap<String, String>> places = new ArrayList<>();
        try {
            // The body is read as UTF-8 line by line and joined without separators, which JSON
            // parsing does not need.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL((String) params[1]).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            urlConnection.disconnect();

            // A missing "results" key throws, and the catch below turns that into an empty list.
            JSONArray results = new JSONObject(buffer.toString()).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                HashMap<String, String> place = new HashMap<>();
                // optString gives "" when a place has no name or vicinity, so those two keys are
                // always present.
                place.put("place_name", result.optString("name"));
                place.put("vicinity", result.optString("vicinity"));
                // getString turns the JSON numbers into text, so callers parse lat and lng back to
                // double themselves.
                place.put("lat", location.getString("lat"));
                place.put("lng", location.getString("lng"));
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears places already added before the failure, so a partial list never reaches the
            // callback; a bad third result yields an empty list, not two places.
            places.clear();
        }
        return places;
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> places) {
        // Runs on the main thread, so the callback may touch views.
        callback.onPlacesLoaded(places);
    }
}
