/*
 * Butterknife binding for MainActivity. The constructor finds the toolbar, the drawer and the
 * navigation view in the given root and assigns them to the activity's fields, and each lookup
 * fails if its view is missing or has the wrong type. unbind clears those fields and the target,
 * and it may run only once.
 */
package com.dalvonix.islamicdate;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'mToolBar'", Toolbar.class);
        target.mDrawer = Utils.findRequiredViewAsType(source,
                R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source,
                R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mDrawer = null;
        target.mNavigationView = null;
    }
}
