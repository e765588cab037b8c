/*
 * Base screen for the app's activities: onCreate sets the subclass layout, binds its annotated
 * views, then calls initFields and setupViews in that order with the saved state. While an
 * activity of this type is resumed, AlarmSuppressor is switched on, and it is switched off again
 * on pause. The launch helpers build an explicit Intent, attach optional extras and catch launch
 * errors.
 */
package com.dalvonix.islamicdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import app.prefs.PrefsManager;
import com.dalvonix.helper.AlarmSuppressor;

public abstract class BaseActivity extends AppCompatActivity {

	protected Context context;
	protected PrefsManager preferences;

	protected abstract void initFields(Bundle state);

	protected abstract void setupViews(Bundle state);

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Binding must follow setContentView so the views exist, and must come before initFields
		// and setupViews so subclasses can use the bound fields there.
		ButterKnife.bind(this);
		initFields(savedInstanceState);
		setupViews(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AlarmSuppressor.setActive(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlarmSuppressor.setActive(true);
	}

	protected void launchActivityForResult(int requestCode, Class activityClass) {
		launchActivityForResult(requestCode, activityClass, null);
	}

	protected void launchActivityForResult(int requestCode, Class activityClass, Bundle extras) {
		try {
			Intent intent = new Intent(this, activityClass);
			if (extras != null) {
				intent.putExtras(extras);
			}
			// Any launch exception, such as a target activity that is not registered, is printed
			// and the call returns without starting anything.
			startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void launchActivity(Class activityClass) {
		launchActivity(activityClass, null);
	}

	protected void launchActivity(Class activityClass, Bundle extras) {
		try {
			Intent intent = new Intent(this, activityClass);
			if (extras != null) {
				intent.putExtras(extras);
			}
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
