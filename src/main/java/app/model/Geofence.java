/*
 * Nearby-place value passed in Intents. Name, vicinity and distance come from the constructor, and
 * the coordinates are set afterwards with setLocation. latitude and longitude read 0.0 until
 * setLocation is called, and they are parcelled whether or not it ran.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nearby place: its name, vicinity, distance in km and location.
 * Parcelable so it can be passed to MapsActivity in an Intent.
 */
public class Geofence implements Parcelable {
    public String name;
    public String vicinity;
    /**
     * Distance in km, as the class comment states; this class does not compute it.
     */
    public double distance;
    public double latitude;
    public double longitude;

    /**
     * Leaves latitude and longitude at 0.0; call setLocation before passing the object to the map
     * screen.
     */
    public Geofence(String name, String vicinity, double distance) {
        this.name = name;
        this.vicinity = vicinity;
        this.distance = distance;
    }

    /**
     * Field order must mirror writeToParcel: name, vicinity, distance, latitude, longitude.
     */
    protected Geofence(Parcel in) {
        name = in.readString();
        vicinity = in.readString();
        distance = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor would mix up the fields on
        // the receiving side.
        dest.writeString(name);
        dest.writeString(vicinity);
        dest.writeDouble(distance);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<Geofence> CREATOR = new Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel in) {
            return new Geofence(in);
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };
}
