/*
 * Wires the activity's three view fields to their views in the given source on construction, and
 * clears them on unbind.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class UniversalTimingDisplayActivity_ViewBinding implements Unbinder {
  private UniversalTimingDisplayActivity target;

  public UniversalTimingDisplayActivity_ViewBinding(UniversalTimingDisplayActivity target,
                                            View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the source or
    // the view has a different type.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.recyclerView=Utils.findRequiredViewAsType (source,R.id.universal_recyclerview,"field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UniversalTimingDisplayActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.mToolBar = null;
      target.toolbarTitle = null;
      target.recyclerView=null;
  }
}
