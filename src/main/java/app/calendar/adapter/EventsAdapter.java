/*
 * Lists user events with name, date and time, and sends edit and delete taps to an
 * OnEventActionListener along with the row index and its EventRecord. The adapter keeps its own
 * ArrayList, filled from the constructor list and refilled by setEvents. Later changes to the
 * caller's list are therefore not seen until setEvents is called. removeEvent drops a row locally
 * and rebinds every row, which keeps the indices captured by the click handlers in step with the
 * list.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.EventRecord;

import com.dalvonix.islamicdate.IslamicCalendarUtils;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder> {
    private ArrayList<EventRecord> events = new ArrayList<>();
    private OnEventActionListener listener;

    public class EventViewHolder extends RecyclerView.ViewHolder {
        ImageButton deleteButton;
        ImageButton editButton;
        TextView nameView;
        TextView dateView;
        TextView timeView;

        public EventViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name_txtv);
            this.dateView = view.findViewById(R.id.date_txtv);
            this.timeView = view.findViewById(R.id.time_txtv);
            this.editButton = view.findViewById(R.id.edit_imgbtn);
            this.deleteButton = view.findViewById(R.id.delete_imgbtn);
        }
    }


    public interface OnEventActionListener {
        void onDelete(int i, EventRecord eventRecord);

        void onEdit(int i, EventRecord eventRecord);
    }

    public EventsAdapter(Context context, ArrayList<EventRecord> list, OnEventActionListener onEventActionListener) {
        this.events.addAll(list);
        this.listener = onEventActionListener;
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public void onBindViewHolder(EventViewHolder eventViewHolder, final int i) {
        String name = this.events.get(i).getName();
        // IslamicCalendarUtils turns hours and minutes into 12-hour text, and day, month and year
        // into a date string.
        String time = IslamicCalendarUtils.convertTo12Hour(this.events.get(i).getHours(), this.events.get(i).getMinutes());
        String date = IslamicCalendarUtils.formatDate(this.events.get(i).getDay(), this.events.get(i).getMonth(), this.events.get(i).getYear());
        eventViewHolder.nameView.setText(name);
        eventViewHolder.timeView.setText(time);
        eventViewHolder.dateView.setText(date);
        eventViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is captured at bind time. The size check ignores a tap whose index is
                // past the end of the list, as after a removal before rebinding. A null listener
                // makes the tap do nothing.
                if (i < EventsAdapter.this.events.size() && EventsAdapter.this.listener != null) {
                    EventsAdapter.this.listener.onEdit(i, EventsAdapter.this.events.get(i));
                }
            }
        });
        eventViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i < EventsAdapter.this.events.size() && EventsAdapter.this.listener != null) {
                    EventsAdapter.this.listener.onDelete(i, EventsAdapter.this.events.get(i));
                }
            }
        });
    }

    public void setEvents(ArrayList<EventRecord> list) {
        this.events.clear();
        this.events.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.events_list_record, viewGroup, false));
    }

    public void removeEvent(int i) {
        // Removes by index, so i must be within 0 to size-1 or ArrayList throws
        // IndexOutOfBoundsException. notifyDataSetChanged then rebinds all rows, so their captured
        // indices move down.
        this.events.remove(i);
        notifyDataSetChanged();
    }
}
