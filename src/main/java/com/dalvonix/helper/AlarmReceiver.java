/*
 * Handles two broadcasts. After device boot it re-runs the daily and per-event alarm scheduling.
 * On the custom alarm action it uses the intent's extras to choose between opening a full-screen
 * ringing activity, posting the daily notification and posting an event reminder. onReceive stores
 * the context in a field before any helper runs. The two notification paths both end in
 * showNotification, which posts on the channel that onReceive registers first on Android O and
 * later.
 */
package com.dalvonix.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.model.EventRecord;
import com.dalvonix.islamicdate.AlarmNotification;
import com.dalvonix.islamicdate.IslamicCalendarUtils;
import com.dalvonix.islamicdate.RingingAlarmActivity;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive; the private helpers read it instead of taking a
     * context, so they work only within that call.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // A null intent or action is ignored, and any other action falls through with no effect.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                IslamicCalendarUtils.scheduleDailyAlarm(this.context);
                EventDatabase.getInstance(this.context).rescheduleAllAlarms();
            } else if (intent.getAction().equals("action_age_calculator_alarm")) {
                // NotificationChannel exists only from API 26, where posting on "ic_channel" needs
                // it registered; registering the same id on each alarm does not add a second
                // channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(context);
                }

                // Missing extras default to 0, so such an intent takes the else branch unless 0
                // equals PRAYER_ID or DAILY_ALARM_ID.
                int alarmId = intent.getIntExtra(IslamicCalendarUtils.alarmIdKey, 0);
                int prayerId = intent.getIntExtra("prayer_id", 0);

                if (prayerId == IslamicCalendarUtils.PRAYER_ID) {
                    Bundle alarmExtras = new Bundle();
                    alarmExtras.putInt("ALARM_ID", alarmId);

                    Intent alarmIntent = new Intent(this.context, RingingAlarmActivity.class);
                    alarmIntent.putExtras(alarmExtras);
                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(alarmIntent);
                } else {
                    if (alarmId == IslamicCalendarUtils.DAILY_ALARM_ID) {
                        // While AlarmSuppressor reports active, the daily notification is skipped
                        // without a trace; event reminders below do not check it.
                        if (!AlarmSuppressor.isActive()) {
                            showDailyAlarm(alarmId);
                        }
                    } else showEventReminder(alarmId);
                }
            }
        }
    }

    private void showEventReminder(int alarmId) {
        // The alarm id doubles as the event's record id, so an id with no stored event returns
        // below without posting.
        EventRecord event = EventRecord.loadById(this.context, alarmId);

        Log.i("alarmId", "" + alarmId);

        if (event == null)
            return;
        String message = "It's " + event.getName() + "'s Event today";

        Intent intent = new Intent(this.context, AlarmNotification.class);
        intent.putExtra("alarm_type", "alarm_reminder");

        showNotification(intent, alarmId, message, "Event Reminder");
    }

    private void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel("ic_channel", "Islamic Calender Alarm",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Islamic Calender Alarm");
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void showNotification(Intent intent, int alarmId, String message, String title) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // Using alarmId as request code keeps one PendingIntent per alarm; UPDATE_CURRENT replaces
        // the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ic_channel")
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Notifying with alarmId means a later alarm with the same id replaces the shown
            // notification instead of adding another.
            notificationManager.notify(alarmId, notification);
        }
    }

    private void showDailyAlarm(int alarmId) {
        Intent intent = new Intent(this.context, AlarmNotification.class);
        intent.putExtra("alarm_type", "alarm_daily");
        showNotification(intent, alarmId, IslamicCalendarUtils.shareMessage, IslamicCalendarUtils.notificationTitle);
    }

}
