/*
 * Stored reminder event that moves between screens as a Parcelable and saves itself to the
 * events_records table through EventDatabase. A new record is built with the field constructor,
 * where id stays 0. insertRecord returns the new row id but does not store it on the object. Any
 * later updateRecord or deleteRecord matches on id, so callers must set the id first, from the
 * insert result or from loadById.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvonix.helper.EventDatabase;

/**
 * One row of events_records. Month is zero-based; hours and minutes are kept as text.
 */
public class EventRecord implements Parcelable {
    /**
     * Database _id; 0 for a record that has not been given an id, which no update or delete call
     * will match.
     */
    private int id;
    private String name;
    private int year;
    private int month;
    private int day;
    private String hours;
    private String minutes;

    public EventRecord() {
    }

    public EventRecord(String name, int year, int month, int day, String hours, String minutes) {
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods in step.
     */
    protected EventRecord(Parcel in) {
        id = in.readInt();
        name = in.readString();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hours = in.readString();
        minutes = in.readString();
    }

    /**
     * Required by Parcelable so Intents and Bundles can rebuild the record on the receiving side.
     */
    public static final Creator<EventRecord> CREATOR = new Creator<EventRecord>() {
        @Override
        public EventRecord createFromParcel(Parcel in) {
            return new EventRecord(in);
        }

        @Override
        public EventRecord[] newArray(int size) {
            return new EventRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(hours);
        dest.writeString(minutes);
    }

    /**
     * Builds the column values for insert and update. The id is left out, so the database assigns
     * it on insert and the WHERE clause selects it on update.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("event_name", name);
        values.put("event_year", year);
        values.put("event_month", month);
        values.put("event_day", day);
        values.put("event_hours", hours);
        // The column is named event_minuts in the table, and this key must match that name
        // exactly.
        values.put("event_minuts", minutes);
        return values;
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insertRecord(Context context) {
        // Each call adds a new row, so calling it twice on the same object stores the event twice.
        return EventDatabase.getInstance(context).openWritable().insert("events_records", null, toValues());
    }

    public int updateRecord(Context context) {
        // Targets the row whose _id equals this object's id, via the "_id = ?" selection bound to
        // String.valueOf(id).
        return EventDatabase.getInstance(context).openWritable().updateOrInsert("events_records", null, toValues(),
                "_id = ?", new String[]{String.valueOf(id)});
    }

    public int deleteRecord(Context context) {
        // Deletes by this object's id, so it needs an id set from the database.
        return EventDatabase.getInstance(context).deleteById("events_records", String.valueOf(id));
    }

    public static EventRecord loadById(Context context, int id) {
        // Returns whatever EventDatabase.getEvent yields for that id.
        return EventDatabase.getInstance(context).getEvent(id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }
}
