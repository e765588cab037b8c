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

  public CreateEvents_ViewBinding(CreateEvents target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The message names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.eventName_edtxtv = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName_edtxtv'", EditText.class);
    target.eventDate_txtv = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate_txtv'", TextView.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.event_submit, "field 'submit_btn'", Button.class);
    target.eventTime_txtv = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime_txtv'", TextView.class);
    target.setEventTime = Utils.findRequiredViewAsType(source, R.id.event_time_layout, "field 'setEventTime'", RelativeLayout.class);
    target.setEventDate = Utils.findRequiredViewAsType(source, R.id.event_date_layout, "field 'setEventDate'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws because target has already been cleared.
    CreateEvents target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity.
    target.mToolbar = null;
    target.eventName_edtxtv = null;
    target.eventDate_txtv = null;
    target.submit_btn = null;
    target.eventTime_txtv = null;
    target.setEventTime = null;
    target.setEventDate = null;
  }
}
