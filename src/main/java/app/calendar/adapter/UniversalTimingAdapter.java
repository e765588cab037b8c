package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactInfo;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.ArrayList;

/**
 * Shows prayer timings held in ContactInfo objects. Columns map by position, not getter name:
 * address→fajr, name→dates, region→sunrise, phone→dhuhur, website→asar, email→maghrib, hours→isha.
 */
public class UniversalTimingAdapter extends RecyclerView.Adapter<UniversalTimingAdapter.TimingViewHolder> {
    private ArrayList<ContactInfo> timings = new ArrayList<>();

    public class TimingViewHolder extends RecyclerView.ViewHolder {
        TextView asarView;
        TextView datesView;
        TextView dhuhurView;
        TextView fajrView;
        TextView ishaView;
        TextView maghribView;
        TextView sunriseView;

        public TimingViewHolder(View view) {
            super(view);
            this.datesView = (TextView) view.findViewById(R.id.dates);
            this.fajrView = (TextView) view.findViewById(R.id.fajr);
            this.sunriseView = (TextView) view.findViewById(R.id.sunrise);
            this.dhuhurView = (TextView) view.findViewById(R.id.dhuhur);
            this.asarView = (TextView) view.findViewById(R.id.asar);
            this.maghribView = (TextView) view.findViewById(R.id.maghrib);
            this.ishaView = (TextView) view.findViewById(R.id.isha);
        }
    }

    /**
     * The caller's list replaces the initial empty one by reference, so later changes to it show
     * after a notify. A null list makes getItemCount throw NullPointerException.
     */
    public UniversalTimingAdapter(Context context, ArrayList<ContactInfo> timings) {
        this.timings = timings;
    }

    @Override
    public int getItemCount() {
        return this.timings.size();
    }

    @Override
    public void onBindViewHolder(TimingViewHolder timingViewHolder, int i) {
        // The getter-to-column mapping must stay in step with whoever fills ContactInfo for this
        // list.
        timingViewHolder.fajrView.setText(this.timings.get(i).getAddress());
        timingViewHolder.datesView.setText(this.timings.get(i).getName());
        timingViewHolder.sunriseView.setText(this.timings.get(i).getRegion());
        timingViewHolder.dhuhurView.setText(this.timings.get(i).getPhone());
        timingViewHolder.asarView.setText(this.timings.get(i).getWebsite());
        timingViewHolder.maghribView.setText(this.timings.get(i).getEmail());
        timingViewHolder.ishaView.setText(this.timings.get(i).getHours());
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TimingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.universal_timing_list, viewGroup, false));
    }
}
