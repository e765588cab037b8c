/*
 * Hands a LINK extra to IslamicCalendarUtils.openPlayStore and finishes itself as soon as it loses
 * the foreground.
 */
package com.dalvonix.islamicdate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

public class PushNotification extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String link = getIntent().getStringExtra("LINK");
        if (!TextUtils.isEmpty(link)) {
            IslamicCalendarUtils.openPlayStore(this, link);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this blank window from coming back; with an empty link it
        // simply waits until paused.
        finish();
    }
}
