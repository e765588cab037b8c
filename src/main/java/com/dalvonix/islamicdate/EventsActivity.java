/*
 * Hosts two tabs in a ViewPager, with Islamic events first and the user's own events second, and
 * binds the TabLayout to the pager. The reminder fragment instance is kept in a field so that
 * results for request code 151 reaching the activity can be passed on to it. selectedTab is
 * updated by the tab listener and decides what the toolbar's back arrow does.
 */
package com.dalvonix.islamicdate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class EventsActivity extends BaseActivity
{
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabview)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Created in initFields and added to the pager in setupViews; this same instance receives the
     * forwarded results.
     */
    EventReminderFragment reminderFragment;


    /**
     * Position of the last tab selected through the listener; stays 0 until a tab is selected.
     */
    int selectedTab;
    HijriConverter hijriConverter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_events;
    }

    @Override
    protected void initFields(Bundle savedInstanceState)
    {
        context=this;
        reminderFragment=new EventReminderFragment();

        hijriConverter=new HijriConverter(context);
        hijriConverter.getCurrentYear();

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        pagerAdapter =new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new IslamicFragment(), "Islamic Events");
        pagerAdapter.addFragment(reminderFragment, "Your Events");

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The ViewPagerOnTabSelectedListener base class moves the pager when a tab is selected;
        // the override also records the position.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabSelected(TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                selectedTab=tab.getPosition();
            }
        });

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.event_reminder));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // On the second tab the back arrow returns to the first tab instead of leaving
                    // the screen.
                    if(selectedTab==1)
                    {
                        viewPager.setCurrentItem(0);
                    }
                    else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes editor results to the reminder fragment so its list can reload.
        if (requestCode==151)
        {
            if (reminderFragment!=null)
            {
                reminderFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
