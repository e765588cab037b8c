/*
 * Reloads the list on every resume except the one right after a row's detail screen. The item
 * click sets resumedFromDetail, and onResume reads it and then resets it. Returning from
 * DetailActivity therefore keeps the existing adapter, while any other resume builds a new one
 * with a freshly read year. The tapped position is passed to DetailActivity as the "INDEX" extra.
 */
package com.dalvonix.islamicdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.DetailActivity;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import app.calendar.adapter.HijriListAdapter;

/**
 * Lists Islamic events for the Hijri year returned by HijriConverter.getCurrentYear. Tapping a
 * row opens DetailActivity.
 */
public class IslamicFragment extends BaseFragment
{

    @BindView(R.id.events_listView) ListView list;
    HijriListAdapter eventAdapter;

    HijriConverter converter;
    int hijriYear;
    boolean resumedFromDetail = false;



    @Override
    protected int getLayoutId() {
        return R.layout.islamic_events;
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        converter = new HijriConverter(getActivity());
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, and reads the year again
     * from converter, so initFields must already have created converter.
     */
    public void loadEvents(){
        hijriYear = converter.getCurrentYear();
        eventAdapter = new HijriListAdapter(getActivity());
        eventAdapter.setYear(hijriYear);
        list.setAdapter(eventAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!resumedFromDetail)
            loadEvents();
        resumedFromDetail = false;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                resumedFromDetail = true;
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("INDEX", position);
                startActivity(intent);
            }
        });

    }


}
