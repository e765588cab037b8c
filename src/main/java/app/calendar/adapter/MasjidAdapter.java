/*
 * Fills a list of nearby places from Geofence entries, one row per entry, showing name, vicinity
 * and formatted distance. getView inflates a row only when no recycled view is given. Otherwise it
 * reuses the text views cached in the view's tag.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Geofence;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows Geofence entries: place name, vicinity and distance. The caller's list is kept by
 * reference, not copied.
 */
public class MasjidAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<Geofence> places;

    static class MasjidViewHolder {
        TextView distanceView;
        TextView placeNameView;
        TextView vicinityView;
    }

    public MasjidAdapter(Context context, ArrayList<Geofence> places) {
        this.places = places;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so callers must look rows up in places by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String placeName = this.places.get(i).name;
        String vicinity = this.places.get(i).vicinity;
        // The pattern keeps at most one fraction digit and drops a trailing zero, so 3.46 shows as
        // 3.5 and 2.0 shows as 2.
        String distance = new DecimalFormat("##.#").format(this.places.get(i).distance);
        MasjidViewHolder masjidViewHolder = null;
        if (view == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params. The holder is then stored as the tag for reuse.
            view = this.inflater.inflate(R.layout.masjid_list, viewGroup, false);
            masjidViewHolder = new MasjidViewHolder();
            masjidViewHolder.placeNameView = view.findViewById(R.id.place_name_txtv);
            masjidViewHolder.vicinityView = view.findViewById(R.id.vicinity_txtv);
            masjidViewHolder.distanceView = view.findViewById(R.id.distance_txtv);
            view.setTag(masjidViewHolder);
        } else {
            masjidViewHolder = (MasjidViewHolder) view.getTag();
        }
        masjidViewHolder.placeNameView.setText(placeName);
        masjidViewHolder.vicinityView.setText(vicinity);
        // The unit is appended as text only. distance is not converted.
        masjidViewHolder.distanceView.setText("Distance: " + distance + " Km");
        return view;
    }
}
