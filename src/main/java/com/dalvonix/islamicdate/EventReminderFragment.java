/*
 * Tab that lists the user's saved event reminders from EventDatabase and lets them be created,
 * edited or deleted. setupViews loads all events into an EventsAdapter. Create and edit both
 * launch CreateEvents with request code 151, and edit passes the record under "DATA". When that
 * screen returns RESULT_OK, onActivityResult reloads the whole list and either builds the adapter
 * or hands it the new list. Delete asks for confirmation, then removes the record, cancels its
 * alarm and drops the row from the adapter.
 */
package com.dalvonix.islamicdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalvonix.helper.DialogHelper;
import com.dalvonix.helper.EventDatabase;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import app.calendar.adapter.EventsAdapter;
import app.callbacks.LifecycleCallback;
import app.model.EventRecord;

import java.util.ArrayList;

public class EventReminderFragment extends BaseFragment implements View.OnClickListener, EventsAdapter.OnEventActionListener{
    EventsAdapter adapter;
    /**
     * The same list the adapter is given in setupViews; onActivityResult replaces it with a fresh
     * query.
     */
    ArrayList<EventRecord> events;

    @BindView(R.id.create_event_layout) RelativeLayout createEventLayout;
    @BindView(R.id.birthday_list) RecyclerView eventRecycler;


    public EventReminderFragment() {
        super();
        getActivity();
        this.events = new ArrayList<>();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_reminder;
    }

    /**
     * Returns early when no activity is attached, because the divider and the listeners need one.
     */
    @Override
    protected void initFields(Bundle savedInstanceState) {
        if (getActivity() == null)
        {
            return;
        }
        createEventLayout.setOnClickListener(this);
        // A throwaway LinearLayoutManager only supplies its default vertical orientation for the
        // divider.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                new LinearLayoutManager(getActivity()).getOrientation());
        eventRecycler.addItemDecoration(divider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 151 is the request code used when launching CreateEvents; EventsActivity also forwards
        // results with this code here. Only RESULT_OK reloads, so a cancelled editor leaves the
        // list as it is.
        if (requestCode== 151) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() == null)
                {
                    return;
                }
                else
                {
                    events = EventDatabase.getInstance(getActivity()).getAllEvents();
                    // adapter is still null if setupViews returned early for lack of an activity.
                    if (adapter == null) {
                        adapter = new EventsAdapter(getActivity(), events, EventReminderFragment.this);
                        eventRecycler.setAdapter(adapter);
                    } else {
                        adapter.setEvents(events);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.create_event_layout:
            {
                if (getActivity() == null)
                {
                    return;
                }
                launchActivityForResult(151, CreateEvents.class);
            }break;

        }
    }

    /**
     * Passing the whole record makes CreateEvents open in edit mode and update this record instead
     * of inserting a new one.
     */
    @Override
    public void onEdit(int position, EventRecord event)
    {
        Bundle bundle =new Bundle();
        bundle.putParcelable("DATA", event);
        launchActivityForResult(151, CreateEvents.class, bundle);
    }

    /**
     * Nothing is deleted until the dialog's confirm callback runs; cancel and dismiss do nothing.
     */
    @Override
    public void onDelete(final int position, final EventRecord event) {
        if (getActivity() == null)
        {
            return;
        }
        DialogHelper helper=new DialogHelper(getActivity(), new LifecycleCallback() {
            @Override
            public void onCallback() {
                // The id is read from the fragment's list at this position before deletion, then
                // used to cancel the alarm scheduled under it.
                int id=events.get(position).getId();
                int deletedCount = event.deleteRecord(getActivity());
                // A count of zero means no row was removed, so the alarm and the adapter are left
                // alone and an error toast is shown.
                if (deletedCount > 0) {
                    IslamicCalendarUtils.showToast(getActivity(),"Reminder Deleted");
                    IslamicCalendarUtils.cancelAlarm(getActivity(), id);
                    adapter.removeEvent(position);
                } else {
                    IslamicCalendarUtils.showToast(getActivity(), "Error occurred. Please try again!");
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }, true);
        helper.showMessage("Delete Reminder", "Do you want to delete reminder?");

    }

    /**
     * Queries every stored event and attaches the adapter with a vertical LinearLayoutManager.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (getActivity() == null)
        {
            return;
        }
        events = EventDatabase.getInstance(getActivity()).getAllEvents();
        adapter = new EventsAdapter(getActivity(), events, this);
        eventRecycler.setAdapter(adapter);
        eventRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }
}
