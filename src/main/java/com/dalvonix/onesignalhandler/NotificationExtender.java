/*
 * Intercepts each incoming OneSignal push and reads a package name from its additional data. It
 * shows the notification with the launcher icon only when that package is not installed. When the
 * package is installed, it returns true so OneSignal treats the push as handled.
 */
package com.dalvonix.onesignalhandler;

import androidx.core.app.NotificationCompat;

import com.dalvonix.islamicdate.IslamicCalendarUtils;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.util.Iterator;

import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        JSONObject json = notification.payload.additionalData;
        // Stays false when the data is null or empty, so such pushes are always displayed.
        boolean packageExists = false;
        // The value of the last key in the additional data names a package;
        // the notification is only shown when that package is not installed. Data without keys
        // names none.
        if (json != null && json.length() > 0) {
            Iterator<?> keys = json.keys();
            String key;
            // The length check above guarantees at least one key, so calling next before hasNext
            // is safe. For data {"a":"x","b":"y"}, key ends as whichever of "a" or "b" the
            // iterator returns last.
            do {
                key = keys.next().toString();
            } while (keys.hasNext());
            // optString converts a non-string value to text rather than failing.
            String packageName = json.optString(key);
            if (packageName != null) {
                packageExists = IslamicCalendarUtils.isPackageInstalled(this, packageName);
            }
        }

        if (!packageExists) {
            NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
            // Only the small icon is overridden; every other setting comes from the push itself.
            overrideSettings.extender = new NotificationCompat.Extender() {
                @Override
                public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                    return builder.setSmallIcon(R.mipmap.ic_launcher);
                }
            };
            // The notification is displayed here with the override; the false returned next
            // reports this path to OneSignal.
            displayNotification(overrideSettings);
            return packageExists;
        } else
            return packageExists;

    }
}
