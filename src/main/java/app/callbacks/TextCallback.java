/*
 * Callback that receives a text result, split into success and failure.
 */
package app.callbacks;

public interface TextCallback {

    void onSuccess(String result);

    void onFailure(String result);
}
