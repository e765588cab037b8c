/*
 * Wraps one AlertDialog.Builder whose two buttons are wired to a callback in the constructor, then
 * shown through showMessage for text or showChoice for a single-choice list. The three
 * constructors give OK and Cancel tied to onCallback and onDismiss, Rate Us and Exit, or OK and
 * Cancel tied to a ProgressCallback's onStart and onFinish. Only the last constructor stores its
 * callback in the field that showChoice uses, so a choice reaches a listener only through it.
 */
package com.dalvonix.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import app.callbacks.LifecycleCallback;
import app.callbacks.ProgressCallback;

import com.dalvonix.islamicdate.IslamicCalendarUtils;

public class DialogHelper {

    private Context context;
    private AlertDialog.Builder builder;
    /**
     * The last dialog built by showMessage or showChoice; button handlers dismiss it when no
     * callback was given.
     */
    private Dialog dialog;

    /**
     * Set only by the ProgressCallback constructor; the other constructors keep their callbacks
     * inside the button handlers alone.
     */
    private ProgressCallback callback = null;

    public DialogHelper(Context context, final LifecycleCallback callback, boolean cancelable) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onCallback();
                else
                    DialogHelper.this.dialog.dismiss();
            }
        });
        // Without cancelable the dialog has only the OK button.
        if (cancelable) {
            builder.setNegativeButton("Cancel", new OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null)
                        callback.onDismiss();
                    else
                        DialogHelper.this.dialog.dismiss();
                }
            });
        }

    }

    /**
     * "Rate Us" calls onCancel and "Exit" calls onDismiss.
     */
    public DialogHelper(Context context, final LifecycleCallback callback) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onCancel();
                else
                    DialogHelper.this.dialog.dismiss();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (callback != null)
                    callback.onDismiss();
                else
                    DialogHelper.this.dialog.dismiss();
            }
        });

    }


    public DialogHelper(Context context, final ProgressCallback callback) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);

        this.callback = callback;
        builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogHelper.this.callback != null) DialogHelper.this.callback.onStart();
                else DialogHelper.this.dialog.dismiss();

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (DialogHelper.this.callback != null) DialogHelper.this.callback.onFinish();
                else DialogHelper.this.dialog.dismiss();
            }
        });

    }

    /**
     * Title and message stay on the builder, so a later show reuses them unless they are replaced.
     */
    public void showMessage(String title, String msg) {
        builder.setTitle(title);
        builder.setMessage(msg);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * mapType picks the map view names or the distance labels from IslamicCalendarUtils as the
     * list, with a matching title.
     */
    public void showChoice(boolean mapType, int current) {
        String title;
        String[] entries;
        if (mapType) {
            title = "Select Map View";
            entries = IslamicCalendarUtils.mapTypes;
        } else {
            title = "Select Distance";
            entries = IslamicCalendarUtils.radiusLabels;
        }

        builder.setTitle(title);

        // current is the preselected index; with -1 no item starts checked.
        builder.setSingleChoiceItems(entries, current, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap reports its index and closes the dialog; with no ProgressCallback a tap
                // only moves the check mark and the dialog stays open.
                if (DialogHelper.this.callback != null) {
                    DialogHelper.this.callback.onProgress(which);
                    DialogHelper.this.dialog.dismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
