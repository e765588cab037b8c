/*
 * Shows one Gregorian month as a seven-column grid, with a header that gives the selected date in
 * Gregorian and Hijri form. initFields records today, and setupViews builds the adapter over the
 * shared days list and then loads today's month. The next and previous buttons move currentMonth
 * and currentYear and call loadMonth, which refills days and picks the selected cell. Each
 * in-month day carries an event index taken from its Hijri date, and tapping such a day opens
 * DetailActivity. The adapter must exist before loadMonth runs, because loadMonth sets the
 * selection on it.
 */
package com.dalvonix.islamicdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.calendar.adapter.CalendarAdapter;
import app.callbacks.IndexCallback;
import app.model.ListItem;

import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.DetailActivity;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends BaseFragment implements View.OnClickListener{
	
	
	@BindView(R.id.next_btn)
	Button nextMonthBtn;
	
	@BindView(R.id.prev_btn)
	Button prevMonthBtn;
	
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	
	@BindView(R.id.hijri_date_txtv)
	TextView hijriDate_txtv;
	
	@BindView(R.id.gregorian_date_txtv)
	TextView gregorianDate_textv;
	
	private final String[] WEEK_DAYS = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private final String[] MONTHS = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	private final String[] HIJRI_MONTHS = new String[]{"Muharram", "Safar", "Rabi-ul-Awwal", "Rabi-ul-Thani", "Jumada-ul-Awwal", "Jumada-ul-Thani",
			"Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};
	/**
	 * Month lengths for a non-leap year, with index 0 as January; fillDays adds the leap day to
	 * February.
	 */
	private final int[] numberOfDays = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	/**
	 * Today's day of month, refreshed on every fillDays and compared with each in-month day to
	 * find today's cell.
	 */
	private int dayOfMonth;
	private Calendar calendar;
	private CalendarAdapter adapter;
	/**
	 * currentMonth is 1-based (1 to 12), unlike the 0-based indexes used for MONTHS and
	 * numberOfDays.
	 */
	int currentMonth, currentYear;
	private int daysInMonth;
	private List<ListItem> days;
	/**
	 * Position of today's cell in days; it changes only when fillDays builds the month that
	 * contains today.
	 */
	private int todayIndex;
	private int todayYear;
	private int todayMonth;
	/**
	 * Today in the form "05-March-2024", matched against dates built in fillDays.
	 */
	String todayDate;
	
	/**
	 * Set when a tap opens an event detail, so that the next onResume keeps the tapped date in the
	 * header.
	 */
	boolean skipRefresh = false;
	
	HijriConverter hijriConverter;
	
	// English month names, so the result matches the names in MONTHS
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH);
	
	
	public CalendarFragment() {
	}
	
	/**
	 * Rebuilds days for a 1-based month and chooses the cell to select: todayIndex for the
	 * "current" tag or for today's month, otherwise the month's first day.
	 */
	private void loadMonth(int month,int year,String tag) {
		
		days.clear();
		
		fillDays(month,year);
		// Calendar months are 0-based, hence month-1; the day of month stays as it was.
		calendar.set(year, month-1, calendar.get(Calendar.DATE));
		
		int position = 0;
		
		if(tag.equals("current") || (month == todayMonth && year == todayYear)){
			for (int i = 0; i < days.size(); i++) {
				if (!tag.equals("current")) {
					if (month == todayMonth && year == todayYear) {
						position = todayIndex;
						break;
					}
				} else {
					position = todayIndex;
					break;
				}
			}
			
		}
		else{
			// The first entry whose day is 1 is the month's own first day. Trailing cells from the
			// previous month start no lower than 23, for example 28 - 6 + 1 = 23 when February has
			// 28 days.
			for (int i = 0; i < days.size(); i++) {
				if(Integer.parseInt(days.get(i).day) == 1){
					position = i;
					break;
				}
			}
		}
		
		adapter.setSelectedPosition(position);
		// ListItem.month is already 1-based, which is what showDateHeader expects.
		showDateHeader(Integer.parseInt(days.get(position).day), days.get(position).month, Integer.parseInt(days.get(position).year));
	}
	
	/**
	 * Appends cells to days: the previous month's last days up to the first weekday, then this
	 * month's days, then numbered cells from the next month.
	 */
	private void fillDays(int month,int year) {
		Calendar now = Calendar.getInstance();
		setDayOfMonth(now.get(Calendar.DATE));
		final int todayWeekday = now.get(Calendar.DAY_OF_WEEK);
		
		int monthIndex;
		int prevMonthIndex = Calendar.DECEMBER;
		int prevMonthDays;
		int prevYear;
		int nextMonthIndex;
		int nextYear;
		
		monthIndex = month - 1;
		
		setFirstWeekday(todayWeekday);
		getMonthName(monthIndex);
		daysInMonth = getDaysInMonth(monthIndex);
		String yearText = String.valueOf(year);
		GregorianCalendar cal = new GregorianCalendar(year, monthIndex, 1);
		
		// In the January branch, prevMonthIndex keeps its DECEMBER default.
		if (monthIndex == Calendar.DECEMBER) {
			prevMonthIndex = monthIndex - 1;
			prevMonthDays = getDaysInMonth(prevMonthIndex);
			nextYear = year + 1;
			nextMonthIndex = Calendar.JANUARY;
			prevYear = year;
		} else if (monthIndex == Calendar.JANUARY) {
			prevYear = year - 1;
			prevMonthDays = getDaysInMonth(Calendar.DECEMBER);
			nextYear = year;
			nextMonthIndex = Calendar.FEBRUARY;
		} else {
			prevMonthIndex = monthIndex - 1;
			prevMonthDays = getDaysInMonth(prevMonthIndex);
			nextYear = year;
			nextMonthIndex = monthIndex + 1;
			prevYear = year;
		}
		
		// DAY_OF_WEEK is 1 for Sunday, so the grid starts on Sunday. A month that starts on
		// Wednesday (4) gets 3 trailing cells.
		int trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// February has 29 days in a leap year
		if (cal.isLeapYear(cal.get(Calendar.YEAR)))
			if (month == 2)
				++daysInMonth;
			else if (month == 3)
				++prevMonthDays;

		// Trailing Month days
		for (int i = 0; i < trailingSpaces; i++) {
			// With 3 trailing cells and a 30-day previous month, the cells are 30 - 3 + 1 + i,
			// that is 28, 29 and 30.
			ListItem day = new ListItem(String.valueOf(prevMonthDays - trailingSpaces + 1 + i), prevMonthIndex + 1, getMonthName(prevMonthIndex),
					prevYear+"", "notWithin",-1);
			days.add(day);
		}

		// Current Month Days
		for (int i = 1; i <= daysInMonth; i++) {
			ListItem day;
			
			if (i == getDayOfMonth()) {
				
				String date = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
				String monthName = getMonthName(monthIndex);
				String completeDate = date+"-"+monthName+"-"+year;
				String tag;
				
				// A matching day number alone is not enough; month and year must also equal
				// today's, or the cell is tagged "within".
				if(todayDate.equals(completeDate)) {
					todayIndex = days.size();
					tag = "current";
				}
				else
					tag = "within";
				
				// Only in-month cells are checked for events; cells from other months always get
				// -1.
				int eventIndex = getEventIndex(i, monthIndex + 1, year);
				day = new ListItem(String.valueOf(i), monthIndex + 1, monthName,
						yearText, tag,eventIndex);
			} else {
				
				int eventIndex = getEventIndex(i, monthIndex + 1, year);
				day = new ListItem(String.valueOf(i), monthIndex + 1, getMonthName(monthIndex),
						yearText, "within",eventIndex);
			}
			days.add(day);
		}

		// Leading Month days
		for (int ii = 0; ii < days.size() % 7; ) {
			// Next-month cells are numbered from 1 upward.
			ListItem day = new ListItem(String.valueOf(++ii), nextMonthIndex + 1, getMonthName(nextMonthIndex),
					nextYear+"", "notWithin",-1);
			days.add(day);
		}
	}
	
	private String getMonthName(int month){
		return MONTHS[month];
	}
	
	private int getDaysInMonth(int month){
		return numberOfDays[month];
	}
	
	private void setDayOfMonth(int day){
		dayOfMonth = day;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
	
	public static CalendarFragment newInstance(){
		return new CalendarFragment();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the selection on return. The header shows today, whatever month is shown, unless
		// an event detail was just opened.
		adapter.setSelectedPosition(-1);
		if(!skipRefresh)
			showDateHeader(getDayOfMonth(), todayMonth, todayYear);
		skipRefresh = false;
	}
	
	/**
	 * Converts a Gregorian date (1-based month) to Hijri and returns the position of its
	 * "day-month" in eventList, or -1 if there is none. For example, Hijri day 10 of month 0 gives
	 * "10-0", which is index 1.
	 */
	public int getEventIndex(int day,int month,int year){
		// Hijri "day-month" of each event; the array index is the event index
		String[] eventList = new String[]{"1-0","10-0","12-2","1-8","0-0","1-9","10-11","11-11"};
		
		HashMap<String,Integer> hijriDate = hijriConverter.toHijri(day,month,year,true);
		int hijriDay = hijriDate.get("DAY");
		int hijriMonth = hijriDate.get("MONTH");
		
		// Returns early for Hijri months that have no entry in eventList, which skips building the
		// string.
		if(hijriMonth != 0 && hijriMonth != 2 && hijriMonth != 8 && hijriMonth != 9 && hijriMonth != 11)
			return -1;
		
		String hijriDayMonth = String.valueOf(hijriDay) + "-"+String.valueOf(hijriMonth);
		
		for(int i = 0;i<eventList.length;i++){
			if(hijriDayMonth.equals(eventList[i]))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Takes a 1-based Gregorian month. It shows, for example, "5 March 2024", next to the
	 * converter's COMPLETE_DATE text.
	 */
	public void showDateHeader(int d,int m,int y){
		HashMap<String,Object> detailDate = hijriConverter.toHijriDetails(d,m,y,true);
		int day = (int) detailDate.get("DAY");
		int month = (int) detailDate.get("MONTH");
		int year = (int) detailDate.get("YEAR");
		String completeHijriDate = (String) detailDate.get("COMPLETE_DATE");
		String monthName = getMonthName(m-1);
		String completeGregorianDate = String.valueOf(d)+" "+ monthName+" "+String.valueOf(y);
		gregorianDate_textv.setText(completeGregorianDate);
		hijriDate_txtv.setText(completeHijriDate);
		
		// Redraws the grid so that a changed selection becomes visible.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		
		prevMonthBtn.setOnClickListener(this);
		nextMonthBtn.setOnClickListener(this);
		fillDays(currentMonth,currentYear);
		
		
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
		// For each tap, the header shows the tapped date. Event days also select the cell and open
		// DetailActivity with the event index. Other in-month days are selected only, and cells
		// from neighbouring months are not selected.
		adapter = new CalendarAdapter(getActivity(), days, new IndexCallback() {
			@Override
			public void onSelected(int index) {
				showDateHeader(Integer.parseInt(days.get(index).day), days.get(index).month, Integer.parseInt(days.get(index).year));
				
				// skipRefresh stops onResume from resetting the header to today after
				// DetailActivity closes.
				if(days.get(index).eventIndex != -1){
					skipRefresh = true;
					adapter.setSelectedPosition(index);
					showDateHeader(Integer.parseInt(days.get(index).day), days.get(index).month, Integer.parseInt(days.get(index).year));
					
					Intent intent = new Intent(getActivity(), DetailActivity.class);
					intent.putExtra("INDEX", days.get(index).eventIndex);
					startActivity(intent);
				}
				
				else if(!days.get(index).type.equals("notWithin")){
					adapter.setSelectedPosition(index);
					showDateHeader(Integer.parseInt(days.get(index).day), days.get(index).month, Integer.parseInt(days.get(index).year));
				}
			}
		});
		
		recyclerView.setAdapter(adapter);
		
		// This must run after setAdapter, since loadMonth calls into the adapter.
		showCurrentMonth();
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_calendar_fragment;
	}
	
	@Override
	protected void initFields(Bundle savedInstanceState) {
		// Fields set here are used by setupViews: the converter, the days list, and the current
		// and today month and year.
		hijriConverter = new HijriConverter(getActivity());
		newInstance();
		days = new ArrayList<>();
		
		calendar = Calendar.getInstance(Locale.getDefault());
		
		// Calendar.MONTH is 0-based, so 1 is added to keep currentMonth and todayMonth 1-based.
		currentMonth = calendar.get(Calendar.MONTH)+1;
		currentYear = calendar.get(Calendar.YEAR);
		todayMonth = currentMonth;
		todayYear = currentYear;
		
		todayDate = dateFormat.format(new Date());
		
	}
	
	public void setFirstWeekday(int firstWeekday) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				showNextMonth();
				break;
			case R.id.prev_btn:
				showPreviousMonth();
				break;
		}
	}
	
	public void refresh() {
		showCurrentMonth();
    }
	
	public void showCurrentMonth(){
		currentMonth = todayMonth;
		currentYear = todayYear;
		loadMonth(currentMonth,currentYear,"current");
	}

    public void showNextMonth() {
		adapter.setSelectedPosition(-1);
		// Wraps from December to January of the next year, for example 12/2024 to 1/2025.
		if (currentMonth > 11) {
			currentMonth = 1;
			currentYear++;
		} else
			currentMonth++;
		loadMonth(currentMonth,currentYear,"");
    }
	
	public void showPreviousMonth() {
		adapter.setSelectedPosition(-1);
		// Wraps from January to December of the previous year.
		if (currentMonth <= 1) {
			currentMonth = 12;
			currentYear--;
		}else
			currentMonth--;
		loadMonth(currentMonth,currentYear,"");
	}

}
