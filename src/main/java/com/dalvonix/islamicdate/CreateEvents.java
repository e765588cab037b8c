/*
 * Screen for creating or editing a user event reminder: it collects a name, a date and a time,
 * stores the record and schedules a repeating alarm for it. initFields picks the mode. The date
 * and time fields are filled from an EventRecord passed under the "DATA" extra, or from the
 * current clock, and the picker dialogs later overwrite those same fields. saveEvent reads the
 * shared year, month, day and minute fields together with hour12 and isPm, which only showTime
 * sets, so the chosen time must pass through showTime before an alarm is built. The caller gets
 * RESULT_OK after a save and RESULT_CANCELED on back.
 */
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

public class CreateEvents extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.event_name) EditText eventNameEdit;
    @BindView(R.id.event_date) TextView eventDateText;
    @BindView(R.id.event_submit) Button submitBtn;
    @BindView(R.id.event_time) TextView eventTimeText;
    @BindView(R.id.event_time_layout) RelativeLayout eventTimeLayout;
    @BindView(R.id.event_date_layout) RelativeLayout eventDateLayout;

    /**
     * Record passed in for editing; null means a new event is being created, and saveEvent uses
     * this to choose between insert and update.
     */
    private EventRecord editingEvent;
    /**
     * month uses Calendar's zero-based numbering because it comes from Calendar.MONTH or the
     * DatePicker, and hourOfDay runs from 0 to 23.
     */
    private int year;
    private int month;
    private int day;
    private int hourOfDay;
    private int minute;

    /**
     * saveEvent stores nothing until both flags are true; they start true when an existing event
     * is loaded, and each picker sets its own flag.
     */
    private boolean dateSet = false;
    private boolean timeSet = false;
    /**
     * 12-hour value and a 0/1 PM flag parsed back out of the text that showTime displays; the
     * alarm calculation uses these, not hourOfDay.
     */
    private int hour12;
    private int isPm;

    /**
     * The split breaks on a colon or a space, so text shaped like "2:05 PM" gives the parts "2",
     * "05" and "PM". Only "AM" or "am" in the third part counts as morning; anything else sets
     * isPm to 1.
     */
    private void showTime(String hour, String minute){
        String time= IslamicCalendarUtils.convertTo12Hour(hour, minute);
        // Empty text leaves the displayed time, hour12 and isPm unchanged.
        if(!TextUtils.isEmpty(time))
        {
            eventTimeText.setText(time);
            String parts[]=time.split(":|\\ ");
            hour12=Integer.parseInt(parts[0]);
            String amPm=parts[2].trim();
            if ((amPm.equals("AM") || amPm.equals("am"))) {
                isPm = 0;
            } else {
                isPm = 1;
            }
        }
    }

    /**
     * Only sets the starting values for the pickers; dateSet and timeSet stay false, so the user
     * must still pick both.
     */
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
     * Hours and minutes are stored as strings and parsed back to ints here. Calling showTime at
     * the end fills hour12 and isPm, so an edited event can be saved without picking the time
     * again.
     */
    private void loadEvent()
    {
        dateSet = true;
        timeSet = true;
        eventNameEdit.setText(editingEvent.getName());
        year = editingEvent.getYear();
        month = editingEvent.getMonth();
        day = editingEvent.getDay();
        hourOfDay = Integer.parseInt(editingEvent.getHours());
        minute = Integer.parseInt(editingEvent.getMinutes());

        // A fresh Calendar with only the event's year, month and day replaced is built just to
        // format the date label.
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
        String dateString= IslamicCalendarUtils.formatCalendar(dateCalendar);
        eventDateText.setText(dateString);
        showTime(String.valueOf(hourOfDay), String.valueOf(minute));
    }

    /**
     * Checks the name, then the date, then the time, and shows one toast for the first missing
     * item without saving anything.
     */
    private void saveEvent()
    {
        if(TextUtils.isEmpty(eventNameEdit.getText().toString().trim())){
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
            String eventName = eventNameEdit.getText().toString().trim();
            int recordId;
            // A new record takes its id from insertRecord, cast to int. An edited one keeps its
            // id, is updated in place, and has its existing alarm cancelled so that a new one can
            // be scheduled under the same id below.
            if (editingEvent == null)
            {
                EventRecord newRecord = new EventRecord(eventName, year, month, day, String.valueOf(hourOfDay), String.valueOf(minute));
                recordId = (int) newRecord.insertRecord(context);
            } else {
                recordId = editingEvent.getId();
                editingEvent.setName(eventName);
                editingEvent.setYear(year);
                editingEvent.setMonth(month);
                editingEvent.setDay(day);
                editingEvent.setHours(String.valueOf(hourOfDay));
                editingEvent.setMinutes(String.valueOf(minute));
                editingEvent.updateRecord(context);
                IslamicCalendarUtils.cancelAlarm(context, recordId);
            }
            // A recordId of -1 skips scheduling and leaves the screen open with no message.
            if (recordId != -1)
            {
                // Both alarm helpers take the 12-hour pair set by showTime rather than hourOfDay,
                // so hour12 and isPm must match the chosen time.
                long millis = IslamicCalendarUtils.computeMillis(hour12, minute, isPm, day, month, year);
                Calendar cal = IslamicCalendarUtils.buildAlarmCalendar(hour12, minute, isPm, day, month, year, millis);
                IslamicCalendarUtils.scheduleRepeatingAlarm(context, recordId, cal, millis);
                // The list screen reloads its events only when it receives RESULT_OK.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * The dialog opens at the current year, month and day fields; a pick overwrites those fields,
     * sets dateSet and updates the label.
     */
    private void showDatePicker(){
        DatePickerDialog datePicker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int pickedYear, final int pickedMonth, final int pickedDay)
                    {
                        dateSet = true;
                        day = pickedDay;
                        month = pickedMonth;
                        year = pickedYear;
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, pickedYear);
                        cal.set(Calendar.MONTH, pickedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, pickedDay);
                        String selectedDate= IslamicCalendarUtils.formatCalendar(cal);
                        eventDateText.setText(selectedDate);
                    }
                }, year, month, day);
        datePicker.setTitle("Select date");
        // The minimum is one second before now, so today can still be picked but earlier days
        // cannot.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePicker.show();
    }

    /**
     * The false argument opens the dialog in 12-hour mode, starting at hourOfDay and minute. A
     * pick updates the fields and runs showTime so hour12 and isPm follow it.
     */
    private void showTimePicker()
    {
        Calendar currentTime = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int pickedHour, int pickedMinute) {
                timeSet = true;
                hourOfDay = pickedHour;
                minute = pickedMinute;
                showTime(String.valueOf(hourOfDay), String.valueOf(minute));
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

    /**
     * Locks the orientation, then uses edit mode when a "DATA" parcelable is present and new-event
     * mode otherwise.
     */
    @Override
    protected void initFields(Bundle savedInstanceState)
    {
        context =this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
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

        // The toolbar's back arrow goes through onBackPressed, so it also returns RESULT_CANCELED.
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
        eventDateLayout.setOnClickListener(this);
        eventTimeLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Hides the keyboard when the name field loses focus; onClick clears that focus before
        // every action, which triggers this listener.
        eventNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    IslamicCalendarUtils.hideKeyboard(context, eventNameEdit);
                }
            }
        });
    }

    /**
     * Finishing with RESULT_CANCELED tells the caller not to reload its list.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    /**
     * Handles taps on the time row, the date row and the submit button.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.event_time_layout: {
                eventNameEdit.clearFocus();
                showTimePicker();
            }
            break;

            case R.id.event_date_layout: {
                eventNameEdit.clearFocus();
                showDatePicker();
            }
            break;

            case R.id.event_submit:
            {
                eventNameEdit.clearFocus();
                saveEvent();
            }break;

        }
    }
}
