/*
 * Shows the settings instructions layout under a toolbar titled with the instructions string. Its
 * back arrow calls onBackPressed.
 */
package com.dalvonix.islamicdate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class SettingsInstructionsActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @Override
    protected void initFields(Bundle savedInstanceState) {
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The toolbar is set up only when the binding has filled mToolBar. Otherwise the screen
        // shows without a title or back arrow.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.instructions));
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
    protected int getLayoutId() {
        return R.layout.activity_settings_instructions;
    }
}
