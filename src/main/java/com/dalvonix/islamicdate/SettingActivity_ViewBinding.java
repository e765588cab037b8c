/*
 * Fills the toolbar and the three spinner fields of SettingActivity from a view hierarchy by
 * resource ID, and clears them again on unbind.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the ID is missing or the view has a different type. The
    // quoted field name is used in that error.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mJuristic_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_juristic, "field 'mJuristic_spnr'", Spinner.class);
    target.mMethod_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_method, "field 'mMethod_spnr'", Spinner.class);
    target.mAdjustment_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_adjstmnt, "field 'mAdjustment_spnr'", Spinner.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once. Target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mJuristic_spnr = null;
    target.mMethod_spnr = null;
    target.mAdjustment_spnr = null;
  }
}
