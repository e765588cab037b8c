package com.dalvonix.islamicdate;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import app.model.EventRecord;

import java.util.Calendar;

/**
 * Screen for creating or editing one event reminder. On save, it writes the record and schedules a
 * repeating alarm keyed by the record id.
 */
public class CreateEvents extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.event_name) EditText eventName_edtxtv;
    @BindView(R.id.event_date) TextView eventDate_txtv;
    @BindView(R.id.event_submit) Button submit_btn;
    @BindView(R.id.event_time) TextView eventTime_txtv;
    @BindView(R.id.event_time_layout) RelativeLayout setEventTime;
    @BindView(R.id.event_date_layout) RelativeLayout setEventDate;

    /**
     * This is null when creating. Otherwise it holds the record received under "DATA", and saving
     * updates that record instead of inserting a new one.
     */
    private EventRecord editingEvent;
    private int year;
    /**
     * Zero-based, as in Calendar.MONTH and DatePicker. It is stored and passed on unchanged.
     */
    private int month;
    private int day;
    private int hourOfDay;
    private int minute;

    private boolean dateSet = false;
    private boolean timeSet = false;
    /**
     * hour12 and isPm are set only by showTime. The alarm is built from them, not from hourOfDay.
     */
    private int hour12;
    private int isPm;

    /**
     * Expects text like "2:05 PM". Splitting on ':' or a space gives ["2", "05", "PM"], so hour12
     * = 2 and isPm = 1. Any marker other than AM/am counts as PM. An empty result leaves the text,
     * hour12 and isPm unchanged.
     */
    private void showTime(String hour, String minute){
        String time= IslamicCalendarUtils.convertTo12Hour(hour, minute);
        if(!TextUtils.isEmpty(time))
        {
            eventTime_txtv.setText(time);
            String sp[]=time.split(":|\\ ");
            hour12=Integer.parseInt(sp[0]);
            String am=sp[2].trim();
            if ((am.equals("AM") || am.equals("am"))) {
                isPm = 0;
            } else {
                isPm = 1;
            }
        }
    }

    private void loadCurrentDateTime()
    {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Both flags are set because a stored event always has a date and a time, so saving does not
     * ask for them again.
     */
    private void loadEvent()
    {
        dateSet = true;
        timeSet = true;
        eventName_edtxtv.setText(editingEvent.getName());
        year = editingEvent.getYear();
        month = editingEvent.getMonth();
        day = editingEvent.getDay();
        hourOfDay = Integer.parseInt(editingEvent.getHours());
        minute = Integer.parseInt(editingEvent.getMinutes());

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
        String dateString= IslamicCalendarUtils.formatCalendar(dateCalendar);
        eventDate_txtv.setText(dateString);
        showTime(String.valueOf(hourOfDay), String.valueOf(minute));
    }

    /**
     * Checks run in order: name, then date, then time. Only the first missing one is reported.
     */
    private void saveEvent()
    {
        if(TextUtils.isEmpty(eventName_edtxtv.getText().toString().trim())){
            IslamicCalendarUtils.showToast(context, "Please Enter Name!");
        }
        else if(!dateSet){
            IslamicCalendarUtils.showToast(context, "Please Select Date!");
        }
        else if(!timeSet){
            IslamicCalendarUtils.showToast(context, "Please Select Time!");
        }
        else
        {
            String eventName = eventName_edtxtv.getText().toString().trim();
            int recordID;
            if (editingEvent == null)
            {
                EventRecord newRecord = new EventRecord(eventName, year, month, day, String.valueOf(hourOfDay), String.valueOf(minute));
                long id = newRecord.insertRecord(context);
                // Narrowed to int because the alarm is keyed by an int id.
                recordID = (int) id;
            } else {
                recordID = editingEvent.getId();
                editingEvent.setName(eventName);
                editingEvent.setYear(year);
                editingEvent.setMonth(month);
                editingEvent.setDay(day);
                editingEvent.setHours(String.valueOf(hourOfDay));
                editingEvent.setMinutes(String.valueOf(minute));
                editingEvent.updateRecord(context);
                // Cancels the alarm already scheduled under this id, so the edited event does not
                // fire at its old time as well.
                IslamicCalendarUtils.cancelAlarm(context, recordID);
            }
            // With an id of -1, no alarm is scheduled, no result is set and the screen stays open.
            if (recordID != -1)
            {
                long millis = IslamicCalendarUtils.computeMillis(hour12, minute, isPm, day, month, year);
                Calendar cal = IslamicCalendarUtils.buildAlarmCalendar(hour12, minute, isPm, day, month, year, millis);
                IslamicCalendarUtils.scheduleRepeatingAlarm(context, recordID, cal, millis);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    private void showDatePicker(){
        DatePickerDialog datePicker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int _year, final int _month, final int _date)
                    {
                        dateSet = true;
                        day = _date;
                        month = _month;
                        year = _year;
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, _year);
                        cal.set(Calendar.MONTH, _month);
                        cal.set(Calendar.DAY_OF_MONTH, _date);
                        String sel_date= IslamicCalendarUtils.formatCalendar(cal);
                        eventDate_txtv.setText(sel_date);
                    }
                }, year, month, day);
        datePicker.setTitle("Select date");
        // Dates before today cannot be picked. Today stays selectable.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePicker.show();
    }

    private void showTimePicker()
    {
        Calendar mcurrentTime = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int _hour, int minute) {
                timeSet = true;
                hourOfDay = _hour;
                // The parameter hides the field, so the field is named explicitly.
                CreateEvents.this.minute = minute;
                showTime(String.valueOf(hourOfDay), String.valueOf(CreateEvents.this.minute));
            }
        }, hourOfDay, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_create_events;
    }

    @Override
    protected void initFields(Bundle savedInstanceState)
    {
        context =this;
        // Locking orientation avoids recreation on rotation. The picked date, time and flags are
        // plain fields and would not survive it.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            // The "DATA" key must match the one EventReminderFragment.onEdit puts in the bundle.
            editingEvent = bundle.getParcelable("DATA");
        }
        if(editingEvent!=null)
        {
            loadEvent();
        }
        else
        {
            loadCurrentDateTime();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(null);
            mToolbar.setTitle("Create Events");
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        setEventDate.setOnClickListener(this);
        setEventTime.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        // Losing focus hides the keyboard. The click handlers clear focus first to trigger this.
        eventName_edtxtv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    IslamicCalendarUtils.hideKeyboard(context, eventName_edtxtv);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CANCELED tells the caller nothing changed, so the event list is not reloaded.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.event_time_layout: {
                eventName_edtxtv.clearFocus();
                showTimePicker();
            }
            break;

            case R.id.event_date_layout: {
                eventName_edtxtv.clearFocus();
                showDatePicker();
            }
            break;

            case R.id.event_submit:
            {
                eventName_edtxtv.clearFocus();
                saveEvent();
            }break;

        }
    }
}
