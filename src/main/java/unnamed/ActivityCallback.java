/*
 * Callback pair that receives an Activity when it starts and again when it stops.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    public void onActivityStarted(Activity activity);
    public void onActivityStopped(Activity activity);
}
