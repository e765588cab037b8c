/*
 * Connects the @BindView fields of CreateEvents to views found by id in the given root, and clears
 * them again on unbind. Each lookup uses ButterKnife's findRequiredViewAsType, and its message
 * string names the field if the view is missing or has the wrong type. unbind can run only once: a
 * second call throws IllegalStateException because target is already null.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class CreateEvents_ViewBinding implements Unbinder {
  private CreateEvents target;

  /**
   * Every listed view must exist in the layout with the stated type, or construction fails.
   */
  public CreateEvents_ViewBinding(CreateEvents target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.eventNameEdit = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventNameEdit'", EditText.class);
    target.eventDateText = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDateText'", TextView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.event_submit, "field 'submitBtn'", Button.class);
    target.eventTimeText = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTimeText'", TextView.class);
    target.eventTimeLayout = Utils.findRequiredViewAsType(source, R.id.event_time_layout, "field 'eventTimeLayout'", RelativeLayout.class);
    target.eventDateLayout = Utils.findRequiredViewAsType(source, R.id.event_date_layout, "field 'eventDateLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CreateEvents target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these view references lets the views be released while the activity object still
    // exists.
    target.mToolbar = null;
    target.eventNameEdit = null;
    target.eventDateText = null;
    target.submitBtn = null;
    target.eventTimeText = null;
    target.eventTimeLayout = null;
    target.eventDateLayout = null;
  }
}
