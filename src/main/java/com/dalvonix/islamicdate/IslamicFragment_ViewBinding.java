/*
 * Connects IslamicFragment's list field to the ListView found by id in the given root, and fails
 * if it is missing or is not a ListView. unbind sets the field to null and throws
 * IllegalStateException if called a second time.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class IslamicFragment_ViewBinding implements Unbinder {
  private IslamicFragment target;

  public IslamicFragment_ViewBinding(IslamicFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.events_listView, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    IslamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
