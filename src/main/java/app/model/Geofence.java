package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nearby place: title (name), subtitle (vicinity), radius (distance in km) and its location.
 * Parcelable so it can be passed to MapsActivity in an Intent.
 */
public class Geofence implements Parcelable {
    public String title;
    public String subtitle;
    public double radius;
    public double latitude;
    public double longitude;

    public Geofence(String title, String subtitle, double radius) {
        this.title = title;
        this.subtitle = subtitle;
        this.radius = radius;
    }

    protected Geofence(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        radius = in.readDouble();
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
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeDouble(radius);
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
