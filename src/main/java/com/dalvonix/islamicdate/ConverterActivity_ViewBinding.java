/*
 * ButterKnife binding for ConverterActivity: the constructor looks up the toolbar and six spinners
 * in the given view by id and stores them in the activity's fields, and unbind clears those fields
 * again.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class ConverterActivity_ViewBinding implements Unbinder {
  private ConverterActivity target;

  public ConverterActivity_ViewBinding(ConverterActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is missing or the view has
    // another type, naming the field in its message.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.greDay_sp = Utils.findRequiredViewAsType(source, R.id.ger_day, "field 'greDay_sp'", Spinner.class);
    target.greMonth_sp = Utils.findRequiredViewAsType(source, R.id.ger_month, "field 'greMonth_sp'", Spinner.class);
    target.greYear_sp = Utils.findRequiredViewAsType(source, R.id.ger_year, "field 'greYear_sp'", Spinner.class);
    target.hijriDay_sp = Utils.findRequiredViewAsType(source, R.id.hijri_day, "field 'hijriDay_sp'", Spinner.class);
    target.hijriMonth_sp = Utils.findRequiredViewAsType(source, R.id.hijri_month, "field 'hijriMonth_sp'", Spinner.class);
    target.hijriYear_sp = Utils.findRequiredViewAsType(source, R.id.hijri_year, "field 'hijriYear_sp'", Spinner.class);
  }

  @Override
  public void unbind() {
    ConverterActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.greDay_sp = null;
    target.greMonth_sp = null;
    target.greYear_sp = null;
    target.hijriDay_sp = null;
    target.hijriMonth_sp = null;
    target.hijriYear_sp = null;
  }
}
