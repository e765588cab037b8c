/*
 * Callback that hands a chosen position to whoever listens for a selection.
 */
package app.callbacks;

public interface IndexCallback {

    void onSelected(int index);
}
