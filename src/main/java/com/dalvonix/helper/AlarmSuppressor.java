/*
 * Static flag telling whether any app screen is in the foreground, shared process-wide. It is set
 * by BaseActivity's lifecycle callbacks and read by the reminder code.
 */
package com.dalvonix.helper;

import android.content.Context;

/**
 * Knows whether one of the app's screens is showing. BaseActivity reports each screen's onResume
 * and onPause (Android pauses the old screen before it resumes the next), and the daily reminder
 * is not posted while a screen is showing.
 */
public class AlarmSuppressor {

    /**
     * Static, so it resets to false when the process restarts, and the first screen must set it
     * again on resume.
     */
    private static boolean active = false;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * A tap on the notification opens the app only when none of its screens is showing.
     */
    public static boolean shouldOpenApp(Context context) {
        return !active;
    }
}
