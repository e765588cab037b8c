/*
 * Robolectric test of first start and the city picker. With background tasks run inline,
 * SplashActivity must set the "copied" preference. Then PrayerTimingActivity's location dialog
 * must suggest one "city, country" entry per database city row. Picking a typed city must show it
 * and store its time zone and latitude. The static EventDatabase instance is closed and cleared by
 * reflection around every test, so one test's open database never reaches the next.
 */
package com.dalvonix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.PrefsManager;

import com.dalvonix.islamicdate.PrayerTimingActivity;
import com.dalvonix.islamicdate.SplashActivity;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** First start copies the bundled database; the city picker offers its cities and finds a typed one. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    /**
     * Robolectric builds a new application for each test, so preferences start empty, which the
     * first assertion relies on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** EventDatabase is a process-wide singleton; each test starts with a fresh app and database. */
    public static void resetDatabase() throws Exception {
        // Reaches the private static field by name; renaming "instance" in EventDatabase makes
        // every test here fail with NoSuchFieldException.
        Field instance = EventDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Close the old instance before dropping the reference, so its open database is not left
        // behind.
        if (instance.get(null) != null) {
            ((EventDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /**
     * Running on both sides means a failing test still leaves no instance behind, and a test
     * starts clean even if an earlier one skipped cleanup.
     */
    @Before
    @After
    public void reset() throws Exception {
        resetDatabase();
    }

    /**
     * Opens the location dialog, types the full text, confirms, and idles the main looper so the
     * activity's response to the click is applied before the caller asserts.
     */
    private static void pickCity(PrayerTimingActivity activity, String typed) {
        activity.findViewById(R.id.select_location_imbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_actxtv)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartCopiesTheAssetAndTypedCitiesAreFoundWithTheirZones() {
        assertFalse(PrefsManager.getInstance(app).getBoolean("copied", false));
        // AsyncTask work runs immediately on the calling thread, so the copy SplashActivity starts
        // has finished by the time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Delivers any main-thread messages the copy posted before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsManager.getInstance(app).getBoolean("copied", false));

        PrayerTimingActivity prayer = Robolectric.buildActivity(PrayerTimingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prayer.findViewById(R.id.select_location_imbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read before anything is typed, so the adapter still holds the full unfiltered list.
        ListAdapter suggestions = ((AutoCompleteTextView) dialog.findViewById(R.id.input_actxtv)).getAdapter();
        List<Object> cities = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            cities.add(suggestions.getItem(i));
        }
        // Every city row is suggested, the first one too.
        Cursor rows = EventDatabase.getInstance(app).getAllCities();
        assertEquals(rows.getCount(), cities.size());
        rows.moveToFirst();
        // Example: a first row with city Karachi and country Pakistan must appear as "Karachi,
        // Pakistan" at index 0.
        assertEquals(rows.getString(rows.getColumnIndex("city")) + ", " + rows.getString(rows.getColumnIndex("country")), cities.get(0));
        // Only the cursor is closed here; the database itself is closed by reset().
        rows.close();
        assertTrue(cities.contains("Karachi, Pakistan"));
        assertTrue(cities.contains("Washington, D.C., United States"));
        dialog.dismiss();

        // Two parts are city and country; three parts keep the first two as the city's name.
        pickCity(prayer, "Karachi, Pakistan");
        assertEquals("Karachi, Pakistan", ((TextView) prayer.findViewById(R.id.current_location_txtv)).getText().toString());
        assertEquals("Asia/Karachi", PrefsManager.getInstance(app).getLocationInfo().get("time_zone"));
        // Latitude is stored as text and parsed; 24.86 must match within 0.01.
        assertEquals(24.86, Double.parseDouble(PrefsManager.getInstance(app).getLocationInfo().get("latitude")), 0.01);

        pickCity(prayer, "Washington, D.C., United States");
        assertEquals("Washington, D.C., United States", ((TextView) prayer.findViewById(R.id.current_location_txtv)).getText().toString());
        // The second pick overwrites the stored location; the zone moving from Asia/Karachi to
        // America/New_York shows the earlier values are not kept.
        assertEquals("America/New_York", PrefsManager.getInstance(app).getLocationInfo().get("time_zone"));
    }
}
