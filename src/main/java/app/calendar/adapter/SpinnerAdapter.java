/*
 * Supplies spinner rows from a String array using its own layouts. getView uses spinner_item for
 * the closed spinner, and getDropDownView uses spinner_dropdown_item for the open list. Both write
 * items[i] into spinner_textView.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    Context context;
    String[] items;

    public SpinnerAdapter(Context context, int i, String[] items) {
        // The layout id i goes to ArrayAdapter, but the overridden views below inflate their own
        // layouts.
        super(context, i, items);
        this.context = context;
        this.items = items;
    }

    public View getCustomView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view argument is not used. Both
        // layouts must hold a TextView with id spinner_textView.
        View itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_item, viewGroup, false);
        ((TextView) itemView.findViewById(R.id.spinner_textView)).setText(this.items[i]);
        return itemView;
    }

    public View getCustomDropDownView(int i, View view, ViewGroup viewGroup) {
        View itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_dropdown_item, viewGroup, false);
        ((TextView) itemView.findViewById(R.id.spinner_textView)).setText(this.items[i]);
        return itemView;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return getCustomDropDownView(i, view, viewGroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }
}
