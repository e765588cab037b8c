/*
 * Robolectric tests for push handling. Each push is built as a JSON work intent and handed to
 * NotificationExtender through the protected onHandleWork it inherits from OneSignal's
 * NotificationExtenderService, and the result is read from the shadow NotificationManager. A push
 * is shown with the launcher icon only when the package named in its additional data is not
 * installed. PushNotification's store link is tested separately.
 */
package com.dalvonix.onesignalhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dalvonix.islamicdate.PushNotification;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Hands a push to the service the way the SDK does, through its work intent. */
    private List<Notification> receivePush(String id, String promotedPackage) throws Exception {
        // Puts the promoted package under the "package" key, which the handler checks against
        // installed packages.
        return receivePush(id, new JSONObject().put("package", promotedPackage));
    }

    private List<Notification> receivePush(String id, JSONObject additionalData) throws Exception {
        // "i" carries the notification id and "a" the additional data; the custom block is nested
        // as a JSON string, not as an object.
        JSONObject custom = new JSONObject().put("i", id).put("a", additionalData);
        JSONObject payload = new JSONObject().put("alert", "Try our new app").put("title", "New")
                .put("custom", custom.toString());
        Intent work = new Intent().putExtra("json_payload", payload.toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        NotificationExtender service = Robolectric.buildService(NotificationExtender.class).create().get();
        // The method is looked up on the OneSignal superclass, which declares it, and made
        // accessible because it isn't public.
        Method onHandleWork = com.onesignal.NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        Application app = RuntimeEnvironment.getApplication();
        // Returns every notification posted in this test's application, so a test that sees one
        // entry knows exactly one push was shown.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushForMissingPackageIsShownWithLauncherIcon() throws Exception {
        List<Notification> shown = receivePush("3b1f6a52-0000-4000-8000-000000000001", "com.example.notinstalled");
        assertEquals(1, shown.size());
        // The small icon must be the app's launcher mipmap.
        assertEquals(R.mipmap.ic_launcher, shown.get(0).getSmallIcon().getResId());
    }

    @Test
    public void pushWithEmptyAdditionalDataIsShownByTheHandler() throws Exception {
        // Additional data without a "package" key must still produce exactly one notification.
        assertEquals(1, receivePush("3b1f6a52-0000-4000-8000-000000000003", new JSONObject()).size());
        // The SDK shows its own notification, and logs why, when the handler throws.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OneSignal"))
            assertNull(log.msg, log.throwable);
    }

    @Test
    public void pushForInstalledPackageIsNotShown() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        // Registering the package with the shadow PackageManager makes it count as installed for
        // the handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertTrue(receivePush("3b1f6a52-0000-4000-8000-000000000002", "com.example.installed").isEmpty());
    }

    @Test
    public void pushNotificationOpensStoreLinkOnlyWhenGiven() {
        // The LINK extra holds a package name, not a URL.
        Intent withLink = new Intent(RuntimeEnvironment.getApplication(), PushNotification.class)
                .putExtra("LINK", "com.example.app");
        PushNotification screen = Robolectric.buildActivity(PushNotification.class, withLink).setup().get();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());

        PushNotification empty = Robolectric.buildActivity(PushNotification.class).setup().get();
        // Without LINK no activity is started.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
