/*
 * Shows a fixed table of named Hijri events, each with the Gregorian date it falls on in the
 * stored Hijri year. getView converts the event's day and month through HijriConverter every time
 * a row is drawn. It reuses recycled rows through a RowHolder tag and shades rows alternately.
 */
package app.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.HashMap;

/**
 * Fixed list of eight events. eventNames, eventMonths and eventDays are parallel arrays indexed
 * by row, so they must keep the same length and order.
 */
public class HijriListAdapter extends BaseAdapter {
    private final Context context;
    String[] eventNames = {"Hijri New Year", "Ashura Day", "12 Rabi-ul-Awwal", "Ramadan Start", "Lailatul-Qadr", "Eid-ul-Fitr", "Hajj Day", "Eid-ul-Adha"};
    HijriConverter converter;
    int[] eventMonths = {0, 0, 2, 8, 0, 9, 11, 11};
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    int[] eventDays = {1, 10, 12, 1, 0, 1, 10, 11};
    /**
     * Hijri year used for every conversion. It stays 0 until setYear is called.
     */
    public int year;

    private class RowHolder {
        TextView gregorianDateView;
        TextView hijriDayView;

        private RowHolder() {
        }
    }

    public HijriListAdapter(Context context) {
        this.context = context;
        this.converter = new HijriConverter(context);
    }

    /**
     * Stores the Hijri year (from HijriConverter.getCurrentYear) without notifying, so rows
     * recompute with it only on the next getView.
     */
    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int getCount() {
        return this.eventNames.length;
    }

    @Override
    public Object getItem(int i) {
        return this.eventNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String gregorianDate;
        int eventDay = this.eventDays[i];
        int eventMonth = this.eventMonths[i];
        // An eventDay of 0 skips conversion and shows a dashed placeholder instead of a date.
        if (eventDay == 0) {
            gregorianDate = "     --------";
        } else {
            // The month index goes to hijriToGregorian unchanged but is increased by one for
            // getDaysInMonth. For the 12 Rabi-ul-Awwal row, day 12 and month 2 go to
            // hijriToGregorian, while getDaysInMonth receives 3.
            HashMap<String, Integer> date = this.converter.hijriToGregorian(eventDay, eventMonth, this.year, this.converter.getDaysInMonth(eventMonth + 1, this.year), true);
            // The converter's MONTH must be 1 to 12, since it indexes monthNames after one is
            // subtracted.
            gregorianDate = date.get("DAY") + " " + this.monthNames[date.get("MONTH") - 1] + " " + date.get("YEAR");
        }
        String eventName = this.eventNames[i];
        RowHolder rowHolder = null;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means there is no recycled row, so the layout is inflated and its two text
        // views are cached in the tag. Later calls read them back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.islamic_list_items, null);
            rowHolder = new RowHolder();
            rowHolder.hijriDayView = view.findViewById(R.id.tv_hijri_days);
            rowHolder.gregorianDateView = view.findViewById(R.id.tv_gre_dates);
            view.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) view.getTag();
        }
        rowHolder.hijriDayView.setText(eventName);
        rowHolder.gregorianDateView.setText(gregorianDate);
        // Even rows get the lighter gray and odd rows the darker one, so row 0 is #DEDEDE and row
        // 1 is #A6A6A6.
        view.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#DEDEDE" : "#A6A6A6"));
        return view;
    }
}
