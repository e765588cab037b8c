/*
 * Drives the calendar, converter and events screens under Robolectric with fixed March 2024 and
 * Hijri 1445 dates. The calendar is paged back to March 2024 and day cells are tapped by adapter
 * position to check the header and the DetailActivity launch for event days. A saved date
 * adjustment must shift both. The converter's two spinner groups must follow each other and reject
 * dates outside their lists.
 */
package com.dalvonix.islamicdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalvonix.helper.EventDatabase;
import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.DetailActivity;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import app.calendar.adapter.CalendarAdapter;
import app.model.ListItem;
import app.prefs.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

    // Moves the calendar from today's month to March 2024 (1 March is a Friday: 5 leading cells)
    private static CalendarFragment showMarch2024(MainActivity activity) {
        // Reads the package-visible fragment field directly; the calendar starts on the current
        // month.
        CalendarFragment fragment = activity.calendarFragment;
        Calendar now = Calendar.getInstance();
        // Whole months between now and March 2024. Example: from June 2025, (2025 - 2024) * 12 + 5
        // - 2 = 15 calls to showPreviousMonth.
        int months = (now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - Calendar.MARCH;
        for (int i = 0; i < months; i++)
            fragment.showPreviousMonth();
        // Lets the calendar's posted updates run before the header and cells are read.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private static void clickDay(CalendarFragment fragment, int day) {
        // Position 4 + day follows from the five blank cells before 1 March: day 1 sits at index
        // 5, day 11 at 15.
        fragment.recyclerView.findViewHolderForAdapterPosition(4 + day).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void calendarMarksEventDayAndOpensItsDetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CalendarFragment fragment = showMarch2024(activity);
        assertEquals("1 March 2024", fragment.gregorianDate_textv.getText().toString());
        assertEquals("20 Sha'ban 1445", fragment.hijriDate_txtv.getText().toString());

        // 12 March is 2 Ramadan: no event, nothing opens
        clickDay(fragment, 12);
        assertEquals("2 Ramadan 1445", fragment.hijriDate_txtv.getText().toString());
        // A plain day only updates the header; no activity is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 11 March is 1 Ramadan, event 3 ("Ramadan Start")
        clickDay(fragment, 11);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // INDEX carries the event number, 3 here, which DetailActivity turns into its header and
        // text.
        assertEquals(3, started.getIntExtra("INDEX", -1));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        assertEquals("Ramadan Start", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_detail)).getText().toString().contains("Ramadan"));
    }

    @Test
    public void aCellReusedForAPlainDayDropsTheEventMark() {
        Context context = ApplicationProvider.getApplicationContext();
        // Two cells of the same month: the first carries event 3, the second -1, the value for a
        // plain day.
        CalendarAdapter calendar = new CalendarAdapter(context, Arrays.asList(
                new ListItem("11", 3, "March", "2024", "within", 3),
                new ListItem("12", 3, "March", "2024", "within", -1)), index -> { });
        // No position is selected, so neither bind below is the selected cell.
        calendar.setSelectedPosition(-1);
        // Held as the raw base type so the framework's createViewHolder and bindViewHolder can be
        // called with a plain ViewHolder.
        RecyclerView.Adapter adapter = calendar;
        RecyclerView.ViewHolder cell = adapter.createViewHolder(new FrameLayout(context), 0);
        View layout = cell.itemView.findViewById(R.id.data_cell);
        // Binding position 0 and then 1 into one holder is how RecyclerView reuses a cell while
        // scrolling; the second bind must clear the drawable the first set.
        adapter.bindViewHolder(cell, 0);
        assertEquals(R.drawable.events, shadowOf(layout.getBackground()).getCreatedFromResId());
        adapter.bindViewHolder(cell, 1);
        assertNull(layout.getBackground());
    }

    @Test
    public void returningToTheCalendarShowsTodayInTheHeader() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CalendarFragment fragment = showMarch2024(controller.get());
        // Pause then resume, as when coming back to the screen; the header must show today again,
        // not 1 March 2024.
        controller.pause().resume();
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date()),
                fragment.gregorianDate_textv.getText().toString());
    }

    @Test
    public void savedAdjustmentMovesTheHeaderAndTheEventDay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored value is the shown one plus 2: the default 2 shows 0, and one tap on add
        // shows 1 and saves 3.
        shadowOf(activity).clickMenuItem(R.id.action_app_seeting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_number)).getText().toString());
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals(3, PrefsManager.getInstance(activity).getInt("dateAdjustment", 2));

        // One day later in the Hijri calendar: 1 March 2024 shows 21 Sha'ban, and 10 March is 1 Ramadan
        CalendarFragment fragment = showMarch2024(activity);
        assertEquals("21 Sha'ban 1445", fragment.hijriDate_txtv.getText().toString());
        // 10 March, at position 14, is now 1 Ramadan and opens event 3.
        clickDay(fragment, 10);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("INDEX", -1));
    }

    @Test
    public void converterHijriSideFollowsGregorianAndBack() {
        // Adjustment +1 day (stored 3) moves the Hijri side of a Gregorian choice
        PrefsManager.getInstance(ApplicationProvider.getApplicationContext()).putInt("dateAdjustment", 3);
        ConverterActivity converter = Robolectric.buildActivity(ConverterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Spinner positions are offsets: years start at 1900, months follow Calendar's 0-based
        // MONTH, and days start at 1. Each step is idled so its listener updates the other side
        // before the next field changes.
        converter.greYear_sp.setSelection(2024 - 1900);
        ShadowLooper.idleMainLooper();
        converter.greMonth_sp.setSelection(Calendar.MARCH);
        ShadowLooper.idleMainLooper();
        converter.greDay_sp.setSelection(10 - 1);
        ShadowLooper.idleMainLooper();
        // Without the adjustment, 10 March would be 29 Sha'ban; the Hijri day spinner shows two
        // digits, "01".
        assertEquals("01 Ramadan 1445", converter.hijriDay_sp.getSelectedItem() + " "
                + converter.hijriMonth_sp.getSelectedItem() + " " + converter.hijriYear_sp.getSelectedItem());

        // Choosing Shawwal moves the Gregorian side to 1 Shawwal 1445
        converter.hijriMonth_sp.setSelection(9);
        ShadowLooper.idleMainLooper();
        assertEquals("10 April 2024", converter.greDay_sp.getSelectedItem() + " "
                + converter.greMonth_sp.getSelectedItem() + " " + converter.greYear_sp.getSelectedItem());
    }

    /**
     * The Hijri side as one string, to compare before and after a rejected change.
     */
    private static String hijriShown(ConverterActivity converter) {
        return converter.hijriDay_sp.getSelectedItem() + " " + converter.hijriMonth_sp.getSelectedItem() + " "
                + converter.hijriYear_sp.getSelectedItem();
    }

    /**
     * Selects a position and idles so the spinner's listener runs before the next step.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void converterKeepsTheOtherSideForDatesItCannotShow() {
        ConverterActivity converter = Robolectric.buildActivity(ConverterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Starts from a date both lists can show: 1 February 2024.
        choose(converter.greYear_sp, 2024 - 1900);
        choose(converter.greMonth_sp, Calendar.FEBRUARY);
        choose(converter.greDay_sp, 0);
        String hijri = hijriShown(converter);

        // 1 February 2090 falls in a Hijri year past 1500, the last one listed
        choose(converter.greYear_sp, 2090 - 1900);
        assertEquals("Date out of range", ShadowToast.getTextOfLatestToast());
        // The Hijri side keeps its 2024 date while the Gregorian side keeps the year just chosen.
        assertEquals(hijri, hijriShown(converter));
        ShadowToast.reset();

        // 1305 falls before 1900, the first Gregorian year listed
        choose(converter.hijriYear_sp, 1305 - 1300);
        assertEquals("Date out of range", ShadowToast.getTextOfLatestToast());
        // The Gregorian side still shows 1 February 2090 from before, not a date before 1900.
        assertEquals("01 Febraury 2090", converter.greDay_sp.getSelectedItem() + " "
                + converter.greMonth_sp.getSelectedItem() + " " + converter.greYear_sp.getSelectedItem());
    }

    @Test
    public void islamicEventsListShowsThisHijriYearsDates() throws Exception {
        // The events screen's other tab reads the database SplashActivity prepares on first start
        EventDatabase.getInstance(ApplicationProvider.getApplicationContext()).prepareDatabase();
        // With the adjustment +1 day each Hijri date falls a Gregorian day earlier
        PrefsManager.getInstance(ApplicationProvider.getApplicationContext()).putInt("dateAdjustment", 3);
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.events_listView);
        HijriConverter converter = new HijriConverter(activity);
        Calendar now = Calendar.getInstance();
        // This test's Hijri year is found the same way each row is checked below, so the check
        // holds whatever year the test runs in.
        int thisYear = converter.toHijri(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR), true).get("YEAR");

        // Row 3 "Ramadan Start" shows the Gregorian date of 1 Ramadan of this Hijri year
        String shown = ((TextView) list.getChildAt(3).findViewById(R.id.tv_gre_dates)).getText().toString();
        Calendar date = Calendar.getInstance();
        date.setTime(new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).parse(shown));
        HashMap<String, Integer> hijri = converter.toHijri(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR), true);
        assertEquals("1/8/" + thisYear, hijri.get("DAY") + "/" + hijri.get("MONTH") + "/" + hijri.get("YEAR"));
        // Lailatul-Qadr has no fixed date
        assertTrue(((TextView) list.getChildAt(4).findViewById(R.id.tv_gre_dates)).getText().toString().contains("---"));
    }
}
