/*
 * Wires MosqueLocatorActivity's view fields to the views found under a given root, and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, so a missing view or one of
 * another type stops it with an exception. unbind nulls the same fields and works once, since the
 * target reference is gone afterwards.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class MosqueLocatorActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private MosqueLocatorActivity target;

  public MosqueLocatorActivity_ViewBinding(MosqueLocatorActivity target, View source) {
    this.target = target;

    // The ids must match the @BindView annotations in MosqueLocatorActivity; the quoted field name
    // appears in the error when a lookup fails.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mImgSetLocation = Utils.findRequiredViewAsType(source, R.id.set_location, "field 'mImgSetLocation'", ImageView.class);
    target.mTvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.current_location, "field 'mTvCurrentLocation'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.data_listView, "field 'mListView'", ListView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mImgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'mImgError'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutNetwork = Utils.findRequiredViewAsType(source, R.id.layout_network, "field 'mLayoutNetwork'", LinearLayout.class);
    target.mLayoutAdProgress = Utils.findRequiredViewAsType(source, R.id.layout_ad_progress, "field 'mLayoutAdProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MosqueLocatorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind call hits the check above and throws.
    this.target = null;

    target.mToolBar = null;
    target.mImgSetLocation = null;
    target.mTvCurrentLocation = null;
    target.mListView = null;
    target.mTvError = null;
    target.mImgError = null;
    target.mProgressBar = null;
    target.mLayoutNetwork = null;
    target.mLayoutAdProgress = null;
  }
}
