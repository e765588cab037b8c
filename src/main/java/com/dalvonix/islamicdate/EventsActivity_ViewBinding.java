/*
 * Connects EventsActivity's toolbar, TabLayout and ViewPager fields to views found by id in the
 * given root, and fails if a view is missing or has the wrong type. unbind clears all three fields
 * and works only once; a second call throws IllegalStateException.
 */
package com.dalvonix.islamicdate;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class EventsActivity_ViewBinding implements Unbinder {
  private EventsActivity target;

  public EventsActivity_ViewBinding(EventsActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabview, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EventsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mToolBar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
