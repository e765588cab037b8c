/*
 * Runs the app's main screen, which shows a calendar fragment inside a navigation drawer whose
 * items open other activities, share the app or open external pages through view intents.
 * setupViews wires the toolbar, the drawer toggle and the item listener, adds the calendar
 * fragment on first creation, and schedules the daily alarm once behind a stored flag. A settings
 * dialog edits a stored date adjustment: onButtonClick changes it, saves it and refreshes the
 * calendar fragment. A back press closes an open drawer first, then either exits or shows a rating
 * prompt until onCancel has set is_rateus_shown.
 */
package com.dalvonix.islamicdate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;
import com.dalvonix.helper.DialogHelper;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import app.callbacks.LifecycleCallback;
import app.prefs.PrefsManager;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        LifecycleCallback {

    /**
     * MainActivity_ViewBinding assigns these three views; each lookup fails if its id is missing
     * or the view has the wrong type.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;

    /**
     * setupViews adds this fragment, and it is refreshed after the date adjustment is reset or
     * saved; onActivityResult forwards results to the prayer timing instance.
     */
    CalendarFragment calendarFragment;
    PrayerTimingActivity prayerTimingActivity;

    /**
     * showSettingsDialog replaces the dialog and its number view on every call, and onButtonClick
     * acts on whichever was created last.
     */
    private Dialog settingsDialog;
    private TextView adjustmentText;
    /**
     * Working copy of the stored adjustment, held between button clicks and kept within -3..7; it
     * reaches preferences only on save.
     */
    private int dateAdjustment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        context = this;
        calendarFragment = new CalendarFragment();
        new EventReminderFragment();
        prayerTimingActivity = new PrayerTimingActivity();
        new DialogHelper(context, this, false);
    }

    /**
     * Each branch handles one drawer item, and the drawer closes after any id, including unknown
     * ones. Returning false leaves the tapped item unmarked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        final Class activityClass;
        final int id = menuItem.getItemId();
        if (id == R.id.prayer_timing) {
            activityClass = PrayerTimingActivity.class;
            launchActivity(activityClass);
        } else if (id == R.id.mosque_finder) {
            activityClass = MosqueLocatorActivity.class;
            launchActivity(activityClass);
        } else if (id == R.id.event_reminder) {
            activityClass = EventsActivity.class;
            launchActivity(activityClass);
        } else if (id == R.id.hijri_to_ad) {
            activityClass = ConverterActivity.class;
            launchActivity(activityClass);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            openRateApp();
        } else if (id == R.id.nav_more) {
            openMoreApps();
        } else if (id == R.id.nav_about) {
            activityClass = AboutActivity.class;
            launchActivity(activityClass);
        } else if (id == R.id.nav_privacy) {
            openPrivacyPolicy();
        }
        mDrawer.closeDrawer(Gravity.START);
        return false;
    }


    @Override
    protected void setupViews(final Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(R.string.app_name);

        }
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores the existing fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.main_content, calendarFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            mToolBar.setTitle(R.string.app_name);

        }
        // The toggle follows drawer slides to animate the toolbar's menu icon, and syncState makes
        // the icon match the drawer's current open or closed state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                this.mDrawer, this.mToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.mDrawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        this.mNavigationView.setNavigationItemSelectedListener(this);
        PrefsManager.getInstance(this.context).getBoolean("is_daily", true);
        // The flag is stored after scheduling, so later launches skip scheduling the alarm again.
        final boolean isAlarmSet = PrefsManager.getInstance(this.context).getBoolean("is_alarm_set", false);
        if (!isAlarmSet) {
            IslamicCalendarUtils.scheduleDailyAlarm(this.context);
            PrefsManager.getInstance(this.context).putBoolean("is_alarm_set", true);
        }
    }

    @Override
    public void onCallback() {
    }

    /**
     * The DialogHelper this activity passes itself to, such as the rating prompt from
     * onBackPressed, reports a dismissal here, and that closes the activity.
     */
    @Override
    public void onDismiss() {
        finish();
    }

    /**
     * Marks the prompt as shown so that later back presses exit directly, then sends the user to
     * the store page.
     */
    @Override
    public void onCancel() {
        PrefsManager.getInstance(context).putBoolean("is_rateus_shown", true);
        openRateApp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1231 is forwarded, to the instance created in initFields.
        if (requestCode == 1231)
            if (prayerTimingActivity != null)
                prayerTimingActivity.onActivityResult(requestCode,
                        resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the press before any exit or prompt logic runs.
        if (this.mDrawer.isDrawerOpen(this.mNavigationView)) {
            this.mDrawer.closeDrawer(this.mNavigationView);
        } else if (PrefsManager.getInstance(context).
                getBoolean("is_rateus_shown", false)) {
            finish();
        } else {
            new DialogHelper(context, this).showMessage("Rating & Feedback", "We would like to know your experience," +
                    " please give us your feedback.");
        }
    }

    // Tag 1: decrease, 2: increase, 3: reset to default, 4: save.
    // The stored adjustment is offset by 2, so the default 2 is shown as 0.
    public void onButtonClick(View view) {
        // The tag must be a numeric string, or parseInt throws. The value stays within -3..7, so
        // the text shows -5..5.
        int buttonTag = Integer.parseInt(view.getTag().toString());
        switch (buttonTag) {
            case 1:
                // The value is decremented first, the text updates only when in range, and then
                // the value is clamped: from -3 a click gives -4, the text keeps showing -5, and
                // the value returns to -3.
                dateAdjustment--;
                if (dateAdjustment >= -3)
                    adjustmentText.setText(String.valueOf(dateAdjustment - 2));
                if (dateAdjustment < -3)
                    dateAdjustment = -3;
                break;
            case 2:
                // The increase mirrors the decrease: from 7 a click gives 8, the text keeps
                // showing 5, and the value returns to 7.
                dateAdjustment++;
                if (dateAdjustment <= 7)
                    adjustmentText.setText(String.valueOf(dateAdjustment - 2));
                if (dateAdjustment > 7)
                    dateAdjustment = 7;
                break;
            case 3:
                // Reset writes the default 2 straight to preferences without changing
                // dateAdjustment, and the next showSettingsDialog reloads it from there.
                PrefsManager.getInstance(context).putInt("dateAdjustment", 2);
                if (calendarFragment != null)
                    calendarFragment.refresh();
                // Both reset and save refresh the calendar before dismissing, so it reflects the
                // new stored value.
                settingsDialog.dismiss();
                break;
            case 4:
                Log.v("Value", String.valueOf(dateAdjustment));
                PrefsManager.getInstance(this.context).putInt("dateAdjustment", dateAdjustment);
                if (calendarFragment != null)
                    calendarFragment.refresh();
                settingsDialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the settings item is handled here; other items fall through to the superclass.
        if (menuItem.getItemId() == R.id.action_app_seeting) {
            showSettingsDialog();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void openMoreApps() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(IslamicCalendarUtils.developerUrl));
        this.startActivity(intent);
    }

    public void openPrivacyPolicy() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(IslamicCalendarUtils.privacyPolicyUrl));
        this.startActivity(intent);
    }

    public void openRateApp() {
        // The store URL is tried first; if no installed app handles it, startActivity throws
        // ActivityNotFoundException and the same intent is retried with the web URL.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(IslamicCalendarUtils.marketUrl));
            this.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setData(Uri.parse(IslamicCalendarUtils.webUrl));
            this.startActivity(intent);
        }
    }

    public void shareApp() {
        // A plain-text send intent is wrapped in a chooser, so the user picks the target app each
        // time.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, IslamicCalendarUtils.appName);
        intent.putExtra(Intent.EXTRA_TEXT, IslamicCalendarUtils.shareText);
        this.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void showSettingsDialog() {
        settingsDialog = new Dialog(MainActivity.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.hijir_setting);
        Button addBtn = settingsDialog.findViewById(R.id.btn_add);
        Button subBtn = settingsDialog.findViewById(R.id.btn_sub);
        adjustmentText = settingsDialog.findViewById(R.id.tv_number);
        Button resetBtn = settingsDialog.findViewById(R.id.default_btn);
        Button saveBtn = settingsDialog.findViewById(R.id.save_btn);
        // Reloaded on each open, so clicks left unsaved in an earlier dialog are dropped; when
        // nothing is stored, the default 2 is shown as 0.
        dateAdjustment = PrefsManager.getInstance(this.context).
                getInt("dateAdjustment", 2);
        adjustmentText.setText(String.valueOf(dateAdjustment - 2));
        settingsDialog.show();
    }

}
