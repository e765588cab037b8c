/*
 * Callback for DialogHelper's three buttons, each button mapped to one of these methods.
 */
package app.callbacks;

/**
 * Button callbacks of DialogHelper: OK calls onCallback, Cancel (or "Exit") calls onDismiss,
 * "Rate Us" calls onCancel.
 */
public interface LifecycleCallback {

    void onCallback();

    void onDismiss();

    void onCancel();
}
