/*
 * Butter Knife binding for AboutActivity. The constructor finds the toolbar in the given root view
 * and stores it in mToolbar. unbind clears the field and throws IllegalStateException if it is
 * called a second time.
 */
package com.dalvonix.islamicdate;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity activity, View source) {
    this.target = activity;
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AboutActivity activity = target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    activity.mToolbar = null;
  }
}
