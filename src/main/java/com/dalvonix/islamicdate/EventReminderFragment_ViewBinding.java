/*
 * Connects EventReminderFragment's create-event row and recycler to views found by id in the given
 * root, and fails if either is missing or has another type. unbind sets both fields to null. A
 * second unbind throws IllegalStateException, because the first one clears the target reference.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class EventReminderFragment_ViewBinding implements Unbinder {
  private EventReminderFragment target;

  public EventReminderFragment_ViewBinding(EventReminderFragment target, View source) {
    this.target = target;

    target.createEventLayout = Utils.findRequiredViewAsType(source, R.id.create_event_layout, "field 'createEventLayout'", RelativeLayout.class);
    target.eventRecycler = Utils.findRequiredViewAsType(source, R.id.birthday_list, "field 'eventRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventReminderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createEventLayout = null;
    target.eventRecycler = null;
  }
}
