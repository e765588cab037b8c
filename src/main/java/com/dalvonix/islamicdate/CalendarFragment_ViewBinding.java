/*
 * Butter Knife binding for CalendarFragment. The constructor finds the two month buttons, the day
 * grid and the two date labels in the given root view and assigns them to the fragment's fields.
 * unbind nulls all five fields and can run only once, throwing IllegalStateException if it is
 * called again.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description to Utils.findRequiredViewAsType, which uses it in the
    // error message if the view is absent or of the wrong type.
    target.nextMonthBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextMonthBtn'", Button.class);
    target.prevMonthBtn = Utils.findRequiredViewAsType(source, R.id.prev_btn, "field 'prevMonthBtn'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.hijriDate_txtv = Utils.findRequiredViewAsType(source, R.id.hijri_date_txtv, "field 'hijriDate_txtv'", TextView.class);
    target.gregorianDate_textv = Utils.findRequiredViewAsType(source, R.id.gregorian_date_txtv, "field 'gregorianDate_textv'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // Clearing target before the fields are nulled makes any later unbind call fail rather than
    // run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextMonthBtn = null;
    target.prevMonthBtn = null;
    target.recyclerView = null;
    target.hijriDate_txtv = null;
    target.gregorianDate_textv = null;
  }
}
