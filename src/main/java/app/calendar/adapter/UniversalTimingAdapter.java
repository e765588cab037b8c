/*
 * Binds one row per ContactInfo entry into universal_timing_list rows. Each row writes the date
 * and six daily times into seven text views found once in TimingViewHolder. The adapter keeps the
 * caller's list itself, so the caller can change that list and then call a notify method to
 * refresh the rows.
 */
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
 * Shows prayer timings held in ContactInfo objects, one row a day.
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
            // Views are looked up once when the row is created, so binds only need to set text.
            super(view);
            this.datesView = view.findViewById(R.id.dates);
            this.fajrView = view.findViewById(R.id.fajr);
            this.sunriseView = view.findViewById(R.id.sunrise);
            this.dhuhurView = view.findViewById(R.id.dhuhur);
            this.asarView = view.findViewById(R.id.asar);
            this.maghribView = view.findViewById(R.id.maghrib);
            this.ishaView = view.findViewById(R.id.isha);
        }
    }

    public UniversalTimingAdapter(Context context, ArrayList<ContactInfo> timings) {
        // The assignment replaces the empty default list with the caller's reference. The argument
        // must not be null, or getItemCount throws NullPointerException.
        this.timings = timings;
    }

    @Override
    public int getItemCount() {
        return this.timings.size();
    }

    @Override
    public void onBindViewHolder(TimingViewHolder timingViewHolder, int i) {
        // Every bind sets all seven views, so a recycled holder keeps no text from its previous
        // row.
        timingViewHolder.fajrView.setText(this.timings.get(i).getFajr());
        timingViewHolder.datesView.setText(this.timings.get(i).getDate());
        timingViewHolder.sunriseView.setText(this.timings.get(i).getSunrise());
        timingViewHolder.dhuhurView.setText(this.timings.get(i).getDhuhr());
        timingViewHolder.asarView.setText(this.timings.get(i).getAsr());
        timingViewHolder.maghribView.setText(this.timings.get(i).getMaghrib());
        timingViewHolder.ishaView.setText(this.timings.get(i).getIsha());
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TimingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.universal_timing_list, viewGroup, false));
    }
}
