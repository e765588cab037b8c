/*
 * Lets the user pick three prayer-time calculation settings from spinners and stores them through
 * PrefsManager as 1-based indexes. loadSettings reads the stored indexes, and setupViews fills
 * each spinner and selects the index minus one. Save converts the chosen positions back by adding
 * one. Save and reset both return RESULT_OK, while Back and the toolbar arrow return
 * RESULT_CANCELED without saving.
 */
package com.dalvonix.islamicdate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.calendar.adapter.SpinnerAdapter;
import app.prefs.PrefsManager;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.util.HashMap;

/**
 * Activity to configure calculation settings - Juristic, Calculation method, Latitude adjustment.
 */
public class SettingActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.spinner_juristic)
    Spinner mJuristic_spnr;
    @BindView(R.id.spinner_method)
    Spinner mMethod_spnr;
    @BindView(R.id.spinner_adjstmnt)
    Spinner mAdjustment_spnr;

    /**
     * These are 1-based indexes into the option arrays below. 1 is the first option of each, which
     * is also the value the reset button stores.
     */
    int juristicIndex = 1;
    int methodIndex = 1;
    int adjustmentIndex = 1;

    /**
     * Array order defines the stored values: index n means element n-1, so Hanafi is stored as 2.
     * Reordering an array changes what already-saved values select.
     */
    String[] juristicOptions = new String[]{"Standard", "Hanafi"};

    String[] methodOptions = new String[]{"MWL", "Makkah", "Karachi", "ISNA",
            "Tehran", "Egypt", "Jafari"};

    String[] adjustmentOptions = new String[]{"None", "AngleBased", "MidNight", "OneSeventh"};

    @Override
    protected void initFields(Bundle savedInstanceState) {
        // SCREEN_ORIENTATION_LOCKED holds the current rotation, so turning the device does not
        // recreate the screen mid-choice.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        context = this;
    }

    /**
     * The caller gets RESULT_OK only when settings were stored. The Intent carries no extras.
     */
    public void finishWithResult(boolean settingsChanged) {
        setResult(settingsChanged ? RESULT_OK : RESULT_CANCELED , new Intent());
        finish();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.settings));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            // The arrow goes through onBackPressed, so it also finishes with RESULT_CANCELED.
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // This must run before the setSelection calls below, which read the indexes it loads. It
        // uses the context assigned in initFields.
        loadSettings();

        SpinnerAdapter juristicAdapter = new SpinnerAdapter(this, R.layout.spinner_item, juristicOptions);
        mJuristic_spnr.setAdapter(juristicAdapter);

        SpinnerAdapter methodAdapter = new SpinnerAdapter(this, R.layout.spinner_item, methodOptions);
        mMethod_spnr.setAdapter(methodAdapter);

        SpinnerAdapter adjustmentAdapter = new SpinnerAdapter(this, R.layout.spinner_item, adjustmentOptions);
        mAdjustment_spnr.setAdapter(adjustmentAdapter);

        // Each stored index is converted to a 0-based spinner position, so Karachi, stored as 3,
        // selects position 2.
        mJuristic_spnr.setSelection(juristicIndex - 1);
        mMethod_spnr.setSelection(methodIndex - 1);
        mAdjustment_spnr.setSelection(adjustmentIndex - 1);
    }

    /**
     * handle back press event
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Resets all three settings to index 1 (Standard, MWL, None) and reports a change, even if
     * these were already the stored values.
     */
    public void onCancelClick(View view) {
        PrefsManager.getInstance(context).saveCalculationSettings(1, 1, 1);
        finishWithResult(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // The settings item is shown with the about icon and opens the instructions screen.
        menu.findItem(R.id.action_settings).setIcon(R.drawable.ic_about_white);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            launchActivity(SettingsInstructionsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * handles click events on save button
     * @param view
     */
    public void onSaveClick(View view) {
        // Adding one turns a spinner position back into the stored form, so juristic position 1
        // (Hanafi) saves as 2.
        juristicIndex = mJuristic_spnr.getSelectedItemPosition() + 1;
        methodIndex = mMethod_spnr.getSelectedItemPosition() + 1;
        adjustmentIndex = mAdjustment_spnr.getSelectedItemPosition() + 1;

        PrefsManager.getInstance(context).saveCalculationSettings(juristicIndex, methodIndex, adjustmentIndex);
        finishWithResult(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * loads saved calculation settings
     */
    public void loadSettings() {
        // The Integer values are unboxed into int fields, so each of the three keys must be
        // present.
        HashMap<String, Integer> calcSettings = PrefsManager.getInstance(context).getCalculationSettings();

        juristicIndex = calcSettings.get("juristic");
        methodIndex = calcSettings.get("calculation_method");
        adjustmentIndex = calcSettings.get("latitude_adjustment");

        switch (juristicIndex){
            case 1:
                break;
            case 2:
                break;
        }

        switch (methodIndex){
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }

        switch (adjustmentIndex){
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

}
