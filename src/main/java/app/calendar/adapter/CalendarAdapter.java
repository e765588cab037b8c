/*
 * Builds a month grid in a RecyclerView where each cell shows a Gregorian day and its Hijri day.
 * onBindViewHolder reads the ListItem at the bound index and converts its date with
 * HijriConverter. It then sets visibility and texts, and picks a background from the selection,
 * current-day and event state. The host stores the selected index through setSelectedPosition and
 * hears about taps through the IndexCallback, which receives the tapped index.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.IndexCallback;
import app.model.ListItem;

import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.HashMap;
import java.util.List;

/**
 * Month grid adapter. Each ListItem's type decides the cell: "notWithin" cells are hidden, and
 * "current" or "within" cells get a converted day number.
 */
public class CalendarAdapter extends RecyclerView.Adapter<DayViewHolder> implements View.OnClickListener {
    private final List<ListItem> days;
    HijriConverter converter;
    /**
     * Hijri day text of the most recently converted cell. notWithin cells skip conversion, but
     * they are hidden, so the older value is never displayed for them.
     */
    private String hijriDayText;
    /**
     * Index compared with each bound position to choose the selected backgrounds. It is 0 until
     * setSelectedPosition is called.
     */
    int selectedPosition;
    public IndexCallback dayClickListener;
    /**
     * Overwritten with the bound index at the start of every onBindViewHolder, so it only has
     * meaning during a bind.
     */
    int position;

    public CalendarAdapter(Context context, List<ListItem> list, IndexCallback dayClickListener) {
        this.days = list;
        this.converter = new HijriConverter(context);
        this.dayClickListener = dayClickListener;
    }

    @Override
    public int getItemCount() {
        return this.days.size();
    }

    @Override
    public void onBindViewHolder(DayViewHolder dayViewHolder, final int i) {
        this.position = i;
        if (this.days.get(this.position).type.equals("current") || this.days.get(this.position).type.equals("within")) {
            // day and year go through Integer.parseInt, so both must hold plain digits or the bind
            // throws NumberFormatException.
            HashMap<String, Integer> hijri = this.converter.gregorianToHijri(
                    Integer.parseInt(this.days.get(this.position).day),
                    this.days.get(this.position).month,
                    Integer.parseInt(this.days.get(this.position).year), true);
            // The converter returns a map, and only its DAY entry is shown in the cell.
            this.hijriDayText = String.valueOf(hijri.get("DAY"));
        }
        if (this.days.get(this.position).type.equals("notWithin")) {
            dayViewHolder.gregorianDateView.setVisibility(View.GONE);
            dayViewHolder.hijriDateView.setVisibility(View.GONE);
            dayViewHolder.cellLayout.setVisibility(View.GONE);
        } else {
            dayViewHolder.hijriDateView.setVisibility(View.VISIBLE);
            dayViewHolder.gregorianDateView.setVisibility(View.VISIBLE);
            dayViewHolder.cellLayout.setVisibility(View.VISIBLE);
            dayViewHolder.hijriDateView.setText(hijriDayText);
            dayViewHolder.gregorianDateView.setText(this.days.get(this.position).day);
            // Each bind replaces the holder's click listener, so a recycled view reports the index
            // it was last bound to.
            dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalendarAdapter.this.dayClickListener.onSelected(i);
                }
            });
            // Cell background depends on selection, current day and whether the day has events. A
            // plain day has none, so a recycled holder drops the background of its last bind.
            dayViewHolder.cellLayout.setBackgroundResource(0);
            if (position == this.selectedPosition && !this.days.get(this.position).type.equals("current") && this.days.get(this.position).eventIndex == -1) {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.selected);
            }
            // These checks run in sequence and later ones overwrite earlier backgrounds. eventIndex
            // != -1 selects the event variants.
            if (position == this.selectedPosition && this.days.get(this.position).type.equals("current") && this.days.get(this.position).eventIndex != -1) {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.current_event_selected);
            } else if (position == this.selectedPosition && this.days.get(position).type.equals("current")) {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.current);
            } else if (i == this.selectedPosition && this.days.get(this.position).eventIndex != -1) {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.selected_and_event);
            } else if (!this.days.get(this.position).type.equals("current")) {
                if (this.days.get(this.position).eventIndex != -1) {
                    dayViewHolder.cellLayout.setBackgroundResource(R.drawable.events);
                }
            } else {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.current);
            }
            // Resulting backgrounds: a plain day has none. A selected non-current day gets
            // selected, or selected_and_event when it has events. An unselected non-current day
            // with events gets events. The current day gets current unless it has events; then it
            // gets current_event_selected when selected and current_event when not. This last
            // check turns the current fallback from the else branch into current_event.
            if (position != this.selectedPosition && this.days.get(this.position).type.equals("current") && this.days.get(this.position).eventIndex != -1) {
                dayViewHolder.cellLayout.setBackgroundResource(R.drawable.current_event);
            }
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_calender_view, viewGroup, false));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Only stores the index and calls no notify method, so cells keep their old backgrounds until
     * the adapter rebinds them.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }
}
