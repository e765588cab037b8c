package app.callbacks;

/**
 * Button callbacks of DialogHelper: OK calls onStart2, Cancel (or "Exit") calls onStop2,
 * "Rate Us" calls onCancel.
 */
public interface LifecycleCallback {

    void onStart2();

    void onStop2();

    void onCancel();
}
