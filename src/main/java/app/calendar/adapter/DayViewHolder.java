/*
 * Holds the three views of one calendar cell, looked up once per inflated layout. CalendarAdapter
 * then sets their texts, visibility and background on each bind without searching the layout
 * again.
 */
package app.calendar.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

class DayViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout cellLayout;
    TextView gregorianDateView;
    TextView hijriDateView;

    public DayViewHolder(View view) {
        super(view);
        this.gregorianDateView = view.findViewById(R.id.georgian_date_txtv);
        this.hijriDateView = view.findViewById(R.id.hijri_date_txtv);
        this.cellLayout = view.findViewById(R.id.data_cell);
    }
}
