/*
 * Shows the about screen. getLayoutId supplies the layout, and setupViews makes the bound toolbar
 * the action bar, titles it with the about-us string, and gives it a back icon that calls
 * onBackPressed.
 */
package com.dalvonix.islamicdate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void initFields(Bundle savedInstanceState) {

        context = this;

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        // The toolbar setup is skipped entirely if no toolbar was bound.
        if (mToolbar != null) {

            setSupportActionBar(mToolbar);
            // Clears the action bar title first, so the title set on the toolbar on the next line
            // is the one shown.
            getSupportActionBar().setTitle(null);
            mToolbar.setTitle(R.string.about_us);
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

}
