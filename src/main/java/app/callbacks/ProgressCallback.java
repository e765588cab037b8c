/*
 * Callback for a long task: start, progress values, then finish.
 */
package app.callbacks;

public interface ProgressCallback {

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
