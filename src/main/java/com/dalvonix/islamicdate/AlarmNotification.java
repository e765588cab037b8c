/*
 * Activity with no title bar that starts SplashActivity, with FROM_NOTIF set true, only when
 * AlarmSuppressor.shouldOpenApp allows it.
 */
package com.dalvonix.islamicdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalvonix.helper.AlarmSuppressor;

public class AlarmNotification extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (AlarmSuppressor.shouldOpenApp(this)) {
			Intent splashIntent = new Intent(this, SplashActivity.class);
			splashIntent.putExtra("FROM_NOTIF",true);
			startActivity(splashIntent);
		}
		// Runs on both paths, so this activity never stays on screen.
		finish();
	}
}
