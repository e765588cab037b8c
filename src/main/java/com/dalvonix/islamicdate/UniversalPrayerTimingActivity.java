/*
 * Shows the universal prayer time layout with a back-arrow toolbar. All setup happens in
 * initFields, and setupViews does nothing.
 */
package com.dalvonix.islamicdate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class UniversalPrayerTimingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;


    @Override
    protected void initFields(Bundle savedInstanceState) {
        // Unlike the other screens, the toolbar is set up here in initFields. It therefore runs
        // only if mToolBar is already bound when initFields is called, and otherwise the title and
        // arrow are skipped.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.universal_prayer_time));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_universal_prayer_timing;
    }
}
