/*
 * Wraps one SQLite file that holds event records and city data, shared through a lazily created
 * singleton. The open helper's create and upgrade hooks are empty, so the helper builds no tables;
 * prepareDatabase instead copies a prebuilt file from the assets, guarded by a preference flag.
 * Most query methods refresh the shared handle through openWritable first, and the event readers
 * close the helper when done, so each call reopens it. rescheduleAllAlarms walks every stored
 * event and hands its date and time to the calendar utilities to replace its alarm.
 */
package com.dalvonix.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.model.EventRecord;
import app.prefs.PrefsManager;
import com.dalvonix.islamicdate.IslamicCalendarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class EventDatabase {
    private final Context context;
    /**
     * Reassigned by openWritable; insert and updateOrInsert use whatever handle was last assigned,
     * without reopening it.
     */
    private SQLiteDatabase database;
    private static EventDatabase instance;
    /**
     * Static but set in the constructor, which runs only once because getInstance creates a single
     * instance.
     */
    private static FavoriteVideosOpenHelper dbHelper;

    private EventDatabase(Context context) {
        this.context = context;
        EventDatabase.dbHelper = new FavoriteVideosOpenHelper(this.context);
    }

    /**
     * Not synchronized; the context passed on the first call is kept for the singleton's lifetime
     * and later contexts are ignored.
     */
    public static EventDatabase getInstance(Context context) {
        if (EventDatabase.instance == null) {
            EventDatabase.instance = new EventDatabase(context);
            // The writable handle is opened here, before the instance is first returned.
            EventDatabase.instance.database = EventDatabase.dbHelper.getWritableDatabase();
        }
        return EventDatabase.instance;
    }

    private void scheduleAlarm(int eventId, String eventHours, String eventMinutes, int day, int month, int year) {
        String time12 = IslamicCalendarUtils.convertTo12Hour(eventHours, eventMinutes);
        if (!TextUtils.isEmpty(time12)) {
            // Splits on colons and spaces and expects at least three parts, the third being the
            // AM/PM marker, e.g. "07:30 PM" gives ["07", "30", "PM"].
            String[] parts = time12.split(":|\\ ");
            String hourText = parts[0];
            String amPm = parts[2].trim();
            // Only "AM" or "am" counts as morning; any other marker is treated as PM.
            boolean isPm = !(amPm.equals("AM") || amPm.equals("am"));
            // The event's existing alarm is cancelled before the new time is computed and a
            // repeating alarm is scheduled under the same id.
            IslamicCalendarUtils.cancelAlarm(context, eventId);
            // The hour comes from the 12-hour string, but the minutes are parsed from the raw
            // stored value.
            long millis = IslamicCalendarUtils.computeMillis(Integer.parseInt(hourText), Integer.parseInt(eventMinutes), isPm ? 1 : 0, day, month, year);
            Calendar alarmCalendar = IslamicCalendarUtils.buildAlarmCalendar(Integer.parseInt(hourText), Integer.parseInt(eventMinutes), isPm ? 1 : 0, day, month, year, millis);
            IslamicCalendarUtils.scheduleRepeatingAlarm(context, eventId, alarmCalendar, millis);
        }
    }

    /**
     * Ask the context to see if the database exists.
     */
    private boolean databaseExists() {
        try {
            // Tests only that a file exists at the database path, not that it holds a valid
            // database.
            return context.getDatabasePath("user_favorite_videos").exists();
        } catch (SQLiteException ignored) {
            return false;
        }
    }

    public int deleteById(String tableName, String id) {
        openWritable();
        // Matches on the rowId column and returns the number of rows deleted.
        return database.delete(tableName, "rowId = ? ", new String[]{id});
    }

    public int updateOrInsert(String tableName, String nullColumnHack, ContentValues initialValues, String whereClause, String[] whereArgs) {
        // Update runs first; zero affected rows means no match, so the values are inserted
        // instead. The result is then the new row id cast to int, or -1 if the insert fails, not a
        // row count.
        int rows = database.update(tableName, initialValues, whereClause, whereArgs);
        if (rows == 0) {
            rows = (int) database.insert(tableName, nullColumnHack, initialValues);
        }
        return rows;
    }

    public long insert(String tableName, String nullColumnHack, ContentValues initialValues) {
        // Returns the new row id, or -1 on failure.
        return database.insert(tableName, nullColumnHack, initialValues);
    }

    public EventRecord getEvent(int id) {
        String idArg = String.valueOf(id);
        openWritable();
        String[] columns = new String[]{"event_name", "event_year", "event_month", "event_day", "event_hours", "event_minuts", "_id"};
        EventRecord eventRecord = null;
        // Looks up a single _id; when no row matches, eventRecord stays null and null is returned.
        Cursor cursor = database.query("events_records", columns, "_id" + "=?", new String[]{idArg}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                eventRecord = new EventRecord();
                String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
                int eventYear = cursor.getInt(cursor.getColumnIndex("event_year"));
                int eventMonth = cursor.getInt(cursor.getColumnIndex("event_month"));
                int eventDay = cursor.getInt(cursor.getColumnIndex("event_day"));
                String eventHours = cursor.getString(cursor.getColumnIndex("event_hours"));
                String eventMins = cursor.getString(cursor.getColumnIndex("event_minuts"));
                int eventId = cursor.getInt(cursor.getColumnIndex("_id"));
                eventRecord.setId(eventId);
                eventRecord.setName(eventName);
                eventRecord.setYear(eventYear);
                eventRecord.setMonth(eventMonth);
                eventRecord.setDay(eventDay);
                eventRecord.setHours(eventHours);
                eventRecord.setMinutes(eventMins);
            }
            cursor.close();
        }
        // The helper is closed after reading, so the next caller must reopen the database through
        // openWritable.
        close();
        return eventRecord;
    }

    public void close() {
        // Closes the helper's open database, which is the same object held in the database field.
        dbHelper.close();
    }

    public Cursor findCity(String country, String city) {
        final String[] projection = {"country", "city", "latitude", "longitude", "time_zone",};
        openWritable();
        // Distinct query; the returned cursor stays open for the caller to close, and the helper
        // is not closed here.
        return database.query(true, "cities_info", projection, "country=? AND city=?",
                new String[]{String.valueOf(country), String.valueOf(city)}, null, null, null, null);
    }

    private static class FavoriteVideosOpenHelper extends SQLiteOpenHelper {
        FavoriteVideosOpenHelper(Context context) {
            // Version 1 with empty onCreate and onUpgrade; all tables must come from the copied
            // asset file.
            super(context, "user_favorite_videos", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void copyDatabaseFromAssets() throws IOException {
        // The flag is stored before copying starts, so prepareDatabase skips copying on later runs
        // even if this copy throws partway.
        PrefsManager.getInstance(context).putBoolean("copied", true);
        final File destination = context.getDatabasePath("user_favorite_videos");
        InputStream in = context.getAssets().open("user_favorite_videos");
        OutputStream out = new FileOutputStream(destination.getAbsolutePath());
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1 KB chunks until read() returns -1.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        in.close();
    }

    public void prepareDatabase() throws IOException {
        boolean exists = databaseExists();
        int dbVersion = PrefsManager.getInstance(context).getInt("db_version", 0);
        // Copying is considered only when the file already exists and the stored db_version is
        // below 1 (it defaults to 0).
        if (exists && dbVersion < 1) {
            // The database is opened once through the helper and closed again before the file is
            // replaced by the asset copy.
            dbHelper.getReadableDatabase();
            close();
            try {
                if (!PrefsManager.getInstance(context).getBoolean("copied", false)) {
                    copyDatabaseFromAssets();
                }
            } catch (IOException e) {
                // The IOException becomes an Error, which a catch(Exception) in the caller will
                // not intercept.
                throw new Error(e.getMessage());
            }
        }
    }

    public Cursor getAllCities() {
        final String[] projection = {"city", "country"};
        openWritable();
        // Returns distinct city and country pairs; the caller owns and must close the cursor.
        return database.query(true, "cities_info", projection, null, null, null, null, null, null);
    }

    public ArrayList<EventRecord> getAllEvents() {
        ArrayList<EventRecord> eventList = new ArrayList<>();
        openWritable();
        String[] columns = new String[]{"event_name", "event_year", "event_month", "event_day", "event_hours", "event_minuts", "_id"};
        Cursor cursor = database.query("events_records", columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
                    int eventYear = cursor.getInt(cursor.getColumnIndex("event_year"));
                    int eventMonth = cursor.getInt(cursor.getColumnIndex("event_month"));
                    int eventDay = cursor.getInt(cursor.getColumnIndex("event_day"));
                    String eventHours = cursor.getString(cursor.getColumnIndex("event_hours"));
                    String eventMins = cursor.getString(cursor.getColumnIndex("event_minuts"));
                    int eventId = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The id is not a constructor argument, so it is set separately after
                    // construction.
                    EventRecord eventRecord = new EventRecord(eventName, eventYear, eventMonth, eventDay, eventHours, eventMins);
                    eventRecord.setId(eventId);
                    eventList.add(eventRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
        return eventList;
    }

    public EventDatabase openWritable() {
        // Fetches the writable handle from the helper; the helper reopens the database if an
        // earlier close() shut it.
        database = EventDatabase.dbHelper.getWritableDatabase();
        return this;
    }

    public void rescheduleAllAlarms() {
        openWritable();
        String[] columns = new String[]{"event_name", "event_year", "event_month", "event_day", "event_hours", "event_minuts", "_id"};
        Cursor cursor = database.query("events_records", columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final int year = cursor.getInt(cursor.getColumnIndex("event_year"));
                    final int month = cursor.getInt(cursor.getColumnIndex("event_month"));
                    final int day = cursor.getInt(cursor.getColumnIndex("event_day"));
                    final String hours = cursor.getString(cursor.getColumnIndex("event_hours"));
                    final String minutes = cursor.getString(cursor.getColumnIndex("event_minuts"));
                    final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // One call per stored event; an event whose time converts to an empty string
                    // gets no new alarm.
                    scheduleAlarm(id, hours, minutes, day, month, year);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
    }
}
