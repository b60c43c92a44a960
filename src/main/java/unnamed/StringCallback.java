/*
 * Delivers a string result on success, or a failure with no detail.
 */
package unnamed;

public interface StringCallback {
    public void onSuccess(String result);
    public void onFailure();
}
