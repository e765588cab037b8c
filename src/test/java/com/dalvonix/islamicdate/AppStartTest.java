/*
 * Runs the start path under Robolectric. SplashActivity's background work is captured rather than
 * run, and the main looper is advanced past the splash delay to show that nothing starts while
 * that work is pending. Once the work is run, the next Intent must open MainActivity and finish
 * the splash. MainActivity built from that Intent must show today's Gregorian date, a Hijri date
 * shaped "day month year", and a grid holding at least this month's days in whole weeks.
 */
package com.dalvonix.islamicdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The app starts from its launcher screen and, after the splash delay, shows this month's calendar. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainActivityWithThisMonthsCalendar() {
        // The database is prepared in the background; the splash waits for it past its delay.
        List<Runnable> background = new ArrayList<>();
        // Queuing instead of running keeps the database work pending for as long as the test
        // wants.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of simulated main-thread time pass while the queued work is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs on the test thread; the extra second lets whatever its completion posts reach
        // startActivity.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Formatted in English, e.g. "5 March 2024", the same pattern the header must match.
        String today = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(today, ((TextView) main.findViewById(R.id.gregorian_date_txtv)).getText().toString());
        TextView hijri = main.findViewById(R.id.hijri_date_txtv);
        // Only the shape is checked, e.g. "20 Sha'ban 1445", since today's Hijri date changes.
        assertTrue(hijri.getText().toString().matches("\\d+ .+ \\d{4}"));

        RecyclerView grid = main.findViewById(R.id.recycler_view);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // Blank cells pad the grid, so the count can exceed the month's days but must fill whole
        // rows of 7. Example: a 31-day month starting on Friday needs 5 + 31 = 36 cells, padded to
        // 42.
        assertTrue(grid.getAdapter().getItemCount() >= days);
        assertEquals(0, grid.getAdapter().getItemCount() % 7);
    }
}
