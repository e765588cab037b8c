/*
 * Sets up the application process: it enables multidex before any other code runs, then configures
 * and starts OneSignal push handling once at creation.
 */
package com.dalvonix.islamicdate.ramadangregorianconverter;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.onesignal.OneSignal;

public class Global extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext lets classes in secondary dex files load before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        OneSignal.Builder builder = OneSignal.startInit(this);
        // Pushes that arrive while the app is in front still show as system notifications.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }
}
