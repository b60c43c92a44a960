/*
 * Callback receiving a result text together with a callback to invoke.
 */
package unnamed;

public interface ResultListener {

    void onResult(String resultText, final ResultCallback callback);
}
