/*
 * Gson mapping for one web geocoding result, read through the nested geometry.location object. The
 * getters read location directly, so they require that the answer carried a location.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One result of the web geocoding answer: its "formatted_address" and "geometry.location".
 */
public class Tag {
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("geometry")
    private Geometry geometry;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * Reaches through to Point; latitude and longitude come from the same parsed object.
     */
    public static class Geometry {
        @SerializedName("location")
        private Point location;

        public double getLatitude() {
            return location.lat;
        }

        public double getLongitude() {
            return location.lng;
        }
    }

    /**
     * Package-private because only Geometry reads it; Gson fills lat and lng from the JSON
     * numbers.
     */
    static class Point {
        @SerializedName("lat")
        double lat;
        @SerializedName("lng")
        double lng;
    }
}
