/*
 * Assigns PrayerTimingActivity's twenty view fields from the views under a given root and nulls
 * them on unbind, in the same pattern as the mosque locator binding. The constructor runs every
 * lookup through findRequiredViewAsType, so a missing id or a view of another type stops it with
 * an exception. unbind can run once: the target reference is cleared first, and a second call
 * throws IllegalStateException.
 */
package com.dalvonix.islamicdate;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class PrayerTimingActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null means the bindings were already released.
   */
  private PrayerTimingActivity target;

  public PrayerTimingActivity_ViewBinding(PrayerTimingActivity target, View source) {
    this.target = target;

    // Each id and class here must agree with the layout and with the field's declared type in
    // PrayerTimingActivity, or the lookup throws an error naming the quoted field.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mSetLocation_imbtn = Utils.findRequiredViewAsType(source, R.id.set_location_btn, "field 'mSetLocation_imbtn'", ImageButton.class);
    target.mSelectLocation_imbtn = Utils.findRequiredViewAsType(source, R.id.select_location_imbtn, "field 'mSelectLocation_imbtn'", ImageButton.class);
    // One ImageButton is bound per prayer name, from fajar to isha, each by its own id.
    target.mFajarAlarm_btn = Utils.findRequiredViewAsType(source, R.id.fajar_alarm_btn, "field 'mFajarAlarm_btn'", ImageButton.class);
    target.mDhuhrAlarm_btn = Utils.findRequiredViewAsType(source, R.id.dhuhr_alarm_btn, "field 'mDhuhrAlarm_btn'", ImageButton.class);
    target.mAsarAlarm_btn = Utils.findRequiredViewAsType(source, R.id.asar_alarm_btn, "field 'mAsarAlarm_btn'", ImageButton.class);
    target.mMaghribAlarm_btn = Utils.findRequiredViewAsType(source, R.id.maghrib_alarm_btn, "field 'mMaghribAlarm_btn'", ImageButton.class);
    target.mIshaAlarm_btn = Utils.findRequiredViewAsType(source, R.id.isha_alarm_btn, "field 'mIshaAlarm_btn'", ImageButton.class);
    // The time text views follow the same prayer names, with isha bound after the location and
    // prayer-name views; the order does not matter because each lookup is independent.
    target.mFajarTime_txtv = Utils.findRequiredViewAsType(source, R.id.fajar_time_txtv, "field 'mFajarTime_txtv'", TextView.class);
    target.mDhuhrTime_txtv = Utils.findRequiredViewAsType(source, R.id.dhuhr_time_txtv, "field 'mDhuhrTime_txtv'", TextView.class);
    target.mAsarTime_txtv = Utils.findRequiredViewAsType(source, R.id.asar_time_txtv, "field 'mAsarTime_txtv'", TextView.class);
    target.mMaghribTime_txtv = Utils.findRequiredViewAsType(source, R.id.maghrib_time_txtv, "field 'mMaghribTime_txtv'", TextView.class);
    target.mCurrentLocation_txtv = Utils.findRequiredViewAsType(source, R.id.current_location_txtv, "field 'mCurrentLocation_txtv'", TextView.class);
    target.mCurrentPrayerName_txtv = Utils.findRequiredViewAsType(source, R.id.current_prayer_name_txtv, "field 'mCurrentPrayerName_txtv'", TextView.class);
    target.mIshaTime_txtv = Utils.findRequiredViewAsType(source, R.id.isha_time_txtv, "field 'mIshaTime_txtv'", TextView.class);
    // Hours, minutes and the AM/PM marker are three separate text views; the minutes id is spelled
    // prayer_minut_txtv and has to match the layout exactly.
    target.mPrayerHours_txtv = Utils.findRequiredViewAsType(source, R.id.prayer_hour_txtv, "field 'mPrayerHours_txtv'", TextView.class);
    target.mPrayerMinutes_txtv = Utils.findRequiredViewAsType(source, R.id.prayer_minut_txtv, "field 'mPrayerMinutes_txtv'", TextView.class);
    target.mAMPM_txtv = Utils.findRequiredViewAsType(source, R.id.am_pm_txtv, "field 'mAMPM_txtv'", TextView.class);
    // findRequiredViewAsType casts to these container classes, so changing a container's type in
    // the layout means changing the field and this line too.
    target.mProgress_rl = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress_rl'", RelativeLayout.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrayerTimingActivity target = this.target;
    // Repeated unbind calls fail here because the reference below is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so the activity keeps no view
    // references after unbind.
    target.mToolBar = null;
    target.mSetLocation_imbtn = null;
    target.mSelectLocation_imbtn = null;
    target.mFajarAlarm_btn = null;
    target.mDhuhrAlarm_btn = null;
    target.mAsarAlarm_btn = null;
    target.mMaghribAlarm_btn = null;
    target.mIshaAlarm_btn = null;
    target.mFajarTime_txtv = null;
    target.mDhuhrTime_txtv = null;
    target.mAsarTime_txtv = null;
    target.mMaghribTime_txtv = null;
    target.mCurrentLocation_txtv = null;
    target.mCurrentPrayerName_txtv = null;
    target.mIshaTime_txtv = null;
    target.mPrayerHours_txtv = null;
    target.mPrayerMinutes_txtv = null;
    target.mAMPM_txtv = null;
    target.mProgress_rl = null;
    target.locationLayout = null;
  }
}
