/*
 * Butterknife binding for MapsActivity: the constructor assigns the required toolbar view found in
 * the given root, and unbind clears it and the target, throwing if called twice.
 */
package com.dalvonix.islamicdate;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class MapsActivity_ViewBinding implements Unbinder {
    private MapsActivity target;

    public MapsActivity_ViewBinding(MapsActivity target, View source) {
        this.target = target;
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'mToolBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MapsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
    }
}
