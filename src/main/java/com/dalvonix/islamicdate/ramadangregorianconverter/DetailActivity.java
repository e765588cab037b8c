/*
 * Screen that shows the name and description of one event. The INDEX extra selects the same
 * position in two parallel string arrays. The base class supplies the layout id, the view binding
 * and the context field filled in here.
 */
package com.dalvonix.islamicdate.ramadangregorianconverter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.islamicdate.BaseActivity;

/**
 * Shows one Islamic event: its name and a short description, picked by the INDEX extra (0-7, in
 * HijriListAdapter.eventNames order).
 */
public class DetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @Override
    protected void initFields(Bundle savedInstanceState) {
        // Stores this activity in the base class's context field for later use.
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            // Clears the action bar title and then sets the toolbar title directly, so the toolbar
            // shows the event_reminder string.
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(R.string.event_reminder);
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Falls back to 0, the first event, when the extra is missing.
        int index = getIntent().getIntExtra("INDEX", 0);
        // event_names and event_details must have the same order and length; an index past either
        // array's end throws ArrayIndexOutOfBoundsException.
        tvHeader.setText(getResources().getStringArray(R.array.event_names)[index]);
        tvDetail.setText(getResources().getStringArray(R.array.event_details)[index]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }
}
