/*
 * Binds a DetailActivity's toolbar and two text views from a root view by resource id, and clears
 * those fields again on unbind. The constructor must run first, and unbind may run only once per
 * binding.
 */
package com.dalvonix.islamicdate.ramadangregorianconverter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, where it is set to null to mark the bindings as
   * released.
   */
  private DetailActivity activity;

  public DetailActivity_ViewBinding(DetailActivity activity, View source) {
    this.activity = activity;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    activity.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    activity.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    activity.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailActivity activity = this.activity;
    // A second unbind finds the reference already cleared and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mToolBar = null;
    activity.tvDetail = null;
    activity.tvHeader = null;
  }
}
