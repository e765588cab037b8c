/*
 * Two-way date converter screen. Six spinners hold a Gregorian and a Hijri day, month and year,
 * and picking a value on one side converts it through HijriConverter and selects the matching date
 * on the other side. setupViews fills each spinner from its list, selects today's Gregorian date
 * and its Hijri equivalent, then arms the item listeners. Each listener detaches the opposite
 * side's listeners, converts, and re-arms them; re-arming waits for the next layout pass. The int
 * fields carry both dates between listeners, and the index arithmetic depends on start years and
 * offsets matching the populated lists.
 */
package com.dalvonix.islamicdate;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalvonix.helper.HijriConverter;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class ConverterActivity extends BaseActivity
{
    //date converter obj
    HijriConverter dateConverter;
    //view components
    @BindView(R.id.ger_day)
    Spinner greDay_sp;

    @BindView(R.id.ger_month)
    Spinner greMonth_sp;

    @BindView(R.id.ger_year)
    Spinner greYear_sp;

    @BindView(R.id.hijri_day)
    Spinner hijriDay_sp;

    @BindView(R.id.hijri_month)
    Spinner hijriMonth_sp;

    @BindView(R.id.hijri_year)
    Spinner hijriYear_sp;

    //toolbar
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    //vars
    int hijriDay;
    /**
     * Zero-based Hijri month, equal to its spinner position (0 = Muharram, 8 = Ramadan); it is
     * handed to the converter as hijriMonth + 1.
     */
    int hijriMonth;
    /**
     * Hijri year, set either from the year spinner text or from a conversion result that passed
     * the range check.
     */
    int hijriYear;
    /**
     * Gregorian day of month, 1-based, read back from the padded spinner text or taken from a
     * conversion.
     */
    int gregDay;
    /**
     * Gregorian month kept 1-based (1 = January), unlike hijriMonth; selectGregorianDate subtracts
     * gregMonthOffset to reach the spinner position.
     */
    int gregMonth;
    int gregYear;
    /*Currently hijri date selects years from 1300 to 1500*/
    int hijriYearStart = 1300;
    /**
     * Spinner position of the Hijri year: year minus hijriYearStart, e.g. 1445 - 1300 = 145, which
     * holds "1445" only because populateHijriYears also starts at 1300.
     */
    int hijriYearIndex = 0;
    /*Currently gregorian date selects years from 1900 to 2099*/
    int gregYearStart = 1900;
    /**
     * Spinner position of the Gregorian year, e.g. 2024 - 1900 = 124; gregYearStart must equal the
     * first year in populateGregYears or every selection lands on the wrong year.
     */
    int gregYearIndex = 0;
    /**
     * Day lists start at "01", so day d sits at position d - 1; e.g. day 15 gives index 14.
     */
    int gregDayOffset = 1;
    int gregDayIndex = 0;
    /**
     * Same rule for the Hijri day list, which also starts at "01".
     */
    int hijriDayOffset = 1;
    int hijriDayIndex = 0;
    /**
     * Converts the 1-based gregMonth to the zero-based spinner position, e.g. March 3 gives index
     * 2.
     */
    int gregMonthOffset = 1;
    int gregMonthIndex = 0;
    /**
     * No offset exists for the Hijri month, because hijriMonth is already zero-based.
     */
    int hijriMonthIndex = 0;
    /**
     * Display names in spinner order; position 0 is January, so position + 1 gives gregMonth.
     */
    String[]gregMonthNames = {"January", "Febraury", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};

    /**
     * The position in this array is the zero-based Hijri month used by hijriMonth and by the MONTH
     * value of the converter's result.
     */
    String[]hijriMonthNames = {"Muharram", "Safar", "Rabi-ul-Awwal", "Rabi-ul-Thani",
            "Jumada-ul-Awwal", "Jumada-ul-Thani", "Rajab", "Sha'ban", "Ramadan", "Shawwal",
            "Dhul Qa'ada", "Dhul Hijja"};

    //lists
    ArrayList<String> gregMonthItems;
    /**
     * Backing lists for the spinner adapters; their order defines the spinner positions that all
     * index arithmetic relies on, and the populate methods only append, so each must be filled
     * once.
     */
    List<String> hijriMonthItems;
    List<String> gregDayItems;
    List<String> gregYearItems;
    List<String> hijriYearItems;
    List<String> hijriDayItems;

    //ini fields
    @Override
    protected void initFields(Bundle savedInstanceState) {
        // The lists are created here because setupViews appends to them; the converter is built
        // once and shared by both conversion methods.
        context = this;
        new CalendarFragment();
        dateConverter = new HijriConverter(context);
        gregMonthItems = new ArrayList<>();
        gregDayItems = new ArrayList<>();
        hijriMonthItems = new ArrayList<>();
        hijriDayItems = new ArrayList<>();
        gregYearItems = new ArrayList<>();
        hijriYearItems = new ArrayList<>();
    }

    /**
     * Order matters: adapters are set before setToday so setSelection has positions to select, and
     * listeners are armed only after setToday so today's initial selections are already in place
     * before any conversion can fire.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        //init toolbar
        if (mToolBar != null)
        {
            setSupportActionBar(mToolBar);
            // The action bar's own title is cleared and the text is put on the toolbar instead,
            // from the hijri_to_ad string.
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.hijri_to_ad));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The navigation icon acts as the back button.
                    onBackPressed();
                }
            });

        }

        //populate spinners
        populateGregMonths();
        populateGregDays();
        populateGregYears();
        populateHijriMonths();
        populateHijriDays();
        populateHijriYears();

        //by default select todays dates
        setToday();

        //listen for user selections on spinners and show respective data
        toggleHijriDayListener(true);
        toggleHijriMonthListener(true);
        toggleHijriYearListener(true);
        toggleGregDayListener(true);
        toggleGregMonthListener(true);
        toggleGregYearListener(true);
    }

    //selects provided date in hijri calendar spinner
    public void selectHijriDate(int day, int month, int year)
    {
        // month is a zero-based index here and is used as is; day and year become positions by
        // offset and start year, e.g. 15 Ramadan 1445 gives day index 14, month 8, year index 145.
        hijriYearIndex = year - hijriYearStart;
        hijriYear_sp.setSelection(hijriYearIndex);
        hijriMonthIndex = month;
        hijriMonth_sp.setSelection(hijriMonthIndex);
        hijriDayIndex = day - hijriDayOffset;
        hijriDay_sp.setSelection(hijriDayIndex);
    }

    //selects provided date in gregorian calendar spinner
    public void selectGregorianDate(int day, int month, int year)
    {
        // month arrives 1-based and is shifted down by gregMonthOffset; e.g. 5 March 2024 gives
        // day index 4, month index 2, year index 124.
        gregDayIndex = day - gregDayOffset;
        greDay_sp.setSelection(gregDayIndex);
        gregMonthIndex = month - gregMonthOffset;
        greMonth_sp.setSelection(gregMonthIndex);
        gregYearIndex = year - gregYearStart;
        greYear_sp.setSelection(gregYearIndex);

    }

    //toggles gregorian day listener
    private void toggleGregDayListener(boolean register)
    {
        // Registering does not install the item listener at once: a one-shot global layout
        // observer installs it on the spinner's next layout pass, after selections made by a
        // conversion have been laid out.
        if (register)
        {
            greDay_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The observer removes itself on its first call, so each registration
                            // installs the item listener exactly once.
                            greDay_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            greDay_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Hijri listeners are detached first so selecting the
                                    // converted Hijri date does not start a conversion back into
                                    // the Gregorian spinners.
                                    toggleHijriYearListener(false);
                                    toggleHijriMonthListener(false);
                                    toggleHijriDayListener(false);
                                    String selectedGregDay = String.valueOf(greDay_sp.getSelectedItem());
                                    // Items are zero-padded strings; parseInt("05") yields 5.
                                    gregDay = Integer.parseInt(selectedGregDay);
                                    // Month and year come from the fields, which hold the last
                                    // Gregorian value chosen or converted.
                                    convertGregorianToHijri(gregDay, gregMonth, gregYear);
                                    toggleHijriYearListener(true);
                                    toggleHijriMonthListener(true);
                                    toggleHijriDayListener(true);

                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
        }
        else
        {
            // Detaching clears the item listener immediately, with no layout wait.
            greDay_sp.setOnItemSelectedListener(null);
        }
    }

    //toggles gregorian month listener
    private void toggleGregMonthListener(boolean register)
    {
        if (register)
        {
            greMonth_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            greMonth_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            greMonth_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                    toggleHijriYearListener(false);
                                    toggleHijriMonthListener(false);
                                    toggleHijriDayListener(false);
                                    // Position is zero-based while gregMonth is 1-based: position
                                    // 1 (February) gives 2.
                                    gregMonth = position + 1;
                                    convertGregorianToHijri(gregDay, gregMonth, gregYear);
                                    toggleHijriYearListener(true);
                                    toggleHijriMonthListener(true);
                                    toggleHijriDayListener(true);
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
        }
        else
        {
            greMonth_sp.setOnItemSelectedListener(null);
        }
    }

    //toggles gregorian year listeners
    private void toggleGregYearListener(boolean register)
    {
        if (register)
        {
            greYear_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            greYear_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            greYear_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Same detach, convert, re-arm sequence as the day listener,
                                    // keyed on the year text.
                                    toggleHijriYearListener(false);
                                    toggleHijriMonthListener(false);
                                    toggleHijriDayListener(false);
                                    String selectedGregYear = String.valueOf(greYear_sp.getSelectedItem());
                                    gregYear = Integer.parseInt(selectedGregYear);
                                    convertGregorianToHijri(gregDay, gregMonth, gregYear);
                                    toggleHijriYearListener(true);
                                    toggleHijriMonthListener(true);
                                    toggleHijriDayListener(true);

                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
        }
        else
        {
            greYear_sp.setOnItemSelectedListener(null);
        }
    }

    //toggles hijri year listener
    private void toggleHijriYearListener(boolean register)
    {

        if (register)
        {
            hijriYear_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            hijriYear_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            hijriYear_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // Gregorian listeners are detached so the Gregorian date selected
                                // by the conversion does not convert back into Hijri.
                                toggleGregYearListener(false);
                                toggleGregMonthListener(false);
                                toggleGregDayListener(false);
                                String selectedHijriYear = String.valueOf(hijriYear_sp.getSelectedItem());
                                hijriYear = Integer.parseInt(selectedHijriYear);//selected hijri year
                                // hijriMonth is zero-based, so + 1 gives the month number passed
                                // to the converter, e.g. Ramadan at index 8 is sent as 9.
                                convertHijriToGregorian(hijriDay, hijriMonth + 1, hijriYear);
                                //greYear and greMonth will be set by convertHijriToGregorian()
                                //based on corresponding hijri day and hijri month
                                toggleGregYearListener(true);
                                toggleGregMonthListener(true);
                                toggleGregDayListener(true);


                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
        }
        else
        {
            hijriYear_sp.setOnItemSelectedListener(null);
        }

    }

    //toggles hijri month listeners
    private void toggleHijriMonthListener(boolean register)
    {
        if (register)
        {
            hijriMonth_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            hijriMonth_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            hijriMonth_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                                    // Detach, convert, re-arm, as in the other Hijri listeners;
                                    // here the spinner position is stored directly.
                                    toggleGregYearListener(false);
                                    toggleGregMonthListener(false);
                                    toggleGregDayListener(false);
                                    hijriMonth = position;//selected hijriMonth, zero-based like the spinner index
                                    convertHijriToGregorian(hijriDay, hijriMonth + 1, hijriYear);
                                    //greYear and greMonth will be set by convertHijriToGregorian()
                                    //based on corresponding hijri day and hijri month
                                    toggleGregYearListener(true);
                                    toggleGregMonthListener(true);
                                    toggleGregDayListener(true);
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
        }
        else
        {
            hijriMonth_sp.setOnItemSelectedListener(null);
        }
    }

    //toggles hijri day listeners
    private void toggleHijriDayListener(boolean register)
    {
        if (register)
        {
            hijriDay_sp.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            hijriDay_sp.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            hijriDay_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The selected day is combined with the month and year fields,
                                    // which hold the last Hijri values chosen or converted.
                                    toggleGregYearListener(false);
                                    toggleGregMonthListener(false);
                                    toggleGregDayListener(false);
                                    String selectedHijriDay = String.valueOf(hijriDay_sp.getSelectedItem());
                                    hijriDay = Integer.parseInt(selectedHijriDay);//selected hijri day
                                    convertHijriToGregorian(hijriDay, hijriMonth + 1, hijriYear);
                                    //greYear and greMonth will be set by convertHijriToGregorian()
                                    //based on corresponding hijri day and hijri month
                                    toggleGregYearListener(true);
                                    toggleGregMonthListener(true);
                                    toggleGregDayListener(true);

                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });

        }
        else
        {
            hijriDay_sp.setOnItemSelectedListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout for this screen; it must contain the toolbar and the six spinner ids, since the
        // binding treats each lookup as required.
        return R.layout.activity_converter;
    }

    //set today's date as default
    public void setToday()
    {
        Calendar cal = Calendar.getInstance();
        gregDay = cal.get(Calendar.DAY_OF_MONTH);
        gregYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so + 1 gives the 1-based gregMonth; e.g. March gives 2 + 1
        // = 3.
        gregMonth = cal.get(Calendar.MONTH) + 1;
        // The Gregorian spinners are set directly and the Hijri side is filled by conversion;
        // setupViews calls this before any listener is armed.
        selectGregorianDate(gregDay, gregMonth, gregYear);
        convertGregorianToHijri(gregDay, gregMonth, gregYear);
    }

    //populates gregorian days
    public void populateGregDays()
    {
        //populate days for gregorian date from 1-31
        //append "0" for day numbers between 1-9: from 01 to 09
        for (int i = 1; i <= 31; i++)
        {
            // Pads 1 to 9 to two digits so the list reads 01 to 31; the listener's parseInt reads
            // the padded text back as the plain number.
            if (i <10)
            {
                gregDayItems.add("0" + String.valueOf(i));
            }
            else
                gregDayItems.add(String.valueOf(i));
        }

        //init gregorian day spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                gregDayItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter reads gregDayItems, so position i shows day i + 1.
        greDay_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Reads Spinner's private mPopup field by reflection; if the field is absent or
            // inaccessible, or holds something other than a ListPopupWindow, the catch swallows
            // the error and the popup keeps its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(greDay_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //populates gregorian months
    public void populateGregMonths()
    {
        // Copies the names in order, so position i is month i + 1.
        for (int i = 0; i < 12; i++)
        {
            gregMonthItems.add(gregMonthNames[i]);
        }

        //init gregorian months spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                gregMonthItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        greMonth_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Same popup-height reflection as in populateGregDays, applied to the month spinner.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(greMonth_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //populates gregorian years
    //current range: 1900-2099
    public void populateGregYears()
    {
        // Bounds must match gregYearStart: 1900 through 2099, 200 entries, index = year - 1900.
        for (int i = 1900; i < 2100; i++)
        {
            gregYearItems.add(String.valueOf(i));
        }
        //init gregorian years spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                gregYearItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        greYear_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Same popup-height reflection, applied to the Gregorian year spinner.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(greYear_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //populates hijri days
    public void populateHijriDays()
    {

        //populate days for hijri date from 1-30
        //append "0" for day numbers between 1-9: from 01 to 09
        for (int i = 1; i <= 30; i++)
        {
            // The Hijri list stops at 30 days and is padded like the Gregorian one, so index = day
            // - hijriDayOffset.
            if (i <10)
            {
                hijriDayItems.add("0" + String.valueOf(i));
            }
            else
                hijriDayItems.add(String.valueOf(i));
        }

        //init hijri day spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                hijriDayItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hijriDay_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Same popup-height reflection, applied to the Hijri day spinner.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(hijriDay_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //populates hijri months
    public void populateHijriMonths()
    {
        // Position i in this list is the zero-based Hijri month i.
        for (int i = 0; i < 12; i++)
        {
            hijriMonthItems.add(hijriMonthNames[i]);
        }

        //init hijri months spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                hijriMonthItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hijriMonth_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Same popup-height reflection, applied to the Hijri month spinner.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(hijriMonth_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //populates hijri year
    //current range: 1300-1500
    public void populateHijriYears()
    {
        // Inclusive upper bound: 201 entries, 1300 through 1500; convertGregorianToHijri compares
        // against hijriYearItems.size(), so this list also sets the Hijri year limit.
        for (int i = 1300; i <= 1500; i++)
        {
            hijriYearItems.add(String.valueOf(i));
        }

        //init hijri years spinner
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(ConverterActivity.this,
                android.R.layout.simple_spinner_item,
                hijriYearItems);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hijriYear_sp.setAdapter(adapterStatus);

        //increase height of spinner popup
        try {
            // Same popup-height reflection, applied to the Hijri year spinner.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(hijriYear_sp);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    //converts date from gregorian to hijri
    public void convertGregorianToHijri(int gDay, int gMonth, int gYear)
    {
        // The converter returns a map with DAY, MONTH and YEAR; MONTH is used directly as the
        // zero-based index in selectHijriDate.
        final HashMap<String, Object> hijri = dateConverter.convertToHijri(gDay, gMonth,
                gYear, true);
        // A day past the month's end, or a Hijri year past the listed ones, keeps the Hijri date
        // shown; selecting it again lays the spinners out, which brings their listeners back.
        if (gDay > new GregorianCalendar(gYear, gMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
                || (int) hijri.get("YEAR") - hijriYearStart >= hijriYearItems.size()) {
            // e.g. 30 February 2024: the month's maximum is 29, so 30 > 29; a result year of 1501
            // gives 1501 - 1300 = 201 >= 201. Either case reselects the Hijri date from the
            // unchanged fields.
            IslamicCalendarUtils.showToast(context, "Date out of range");
            selectHijriDate(hijriDay, hijriMonth, hijriYear);
            return;
        }

        //display respective dd/mm/yyyy
        hijriDay = (int)hijri.get("DAY");
        hijriMonth = (int)hijri.get("MONTH");
        hijriYear = (int)hijri.get("YEAR");
        selectHijriDate(hijriDay, hijriMonth, hijriYear);
    }

    //converts hijri date to gregorian
    public void convertHijriToGregorian(int hDay, int hMonth, int hYear)
    {

        // hMonth arrives 1-based from the listeners (hijriMonth + 1); the month's day count is
        // looked up first and passed to the converter with the date.
        int numDaysInMonth = dateConverter.getDaysInMonth(hMonth, hYear);
        final HashMap<String, Integer> gregorian = dateConverter.convertToGregorian(hDay, hMonth,
                hYear, numDaysInMonth, false);
        // A Gregorian year before the listed ones keeps the Gregorian date shown, selected again
        // as above.
        if (gregorian.get("YEAR") < gregYearStart) {
            // e.g. a result year of 1899 has no Gregorian spinner item, so the previous date in
            // gregDay, gregMonth and gregYear is shown again.
            IslamicCalendarUtils.showToast(context, "Date out of range");
            selectGregorianDate(gregDay, gregMonth, gregYear);
            return;
        }

        // selects the converted dd mm yyyy in the gregorian spinners
        gregDay = gregorian.get("DAY");
        gregMonth = gregorian.get("MONTH");
        gregYear = gregorian.get("YEAR");
        selectGregorianDate(gregDay, gregMonth, gregYear);
    }

}
