/*
 * Binds the toolbar field of UniversalPrayerTimingActivity by resource ID and clears it on unbind.
 */
package com.dalvonix.islamicdate;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class UniversalPrayerTimingActivity_ViewBinding implements Unbinder {
  private UniversalPrayerTimingActivity target;

  @UiThread
  public UniversalPrayerTimingActivity_ViewBinding(UniversalPrayerTimingActivity target,
      View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    UniversalPrayerTimingActivity target = this.target;
    // Target is set to null first, so a repeat unbind throws IllegalStateException instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
  }
}
