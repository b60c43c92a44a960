/*
 * Static wrapper returning ActivityManager's large memory class, in megabytes.
 */
package unnamed;

import android.app.ActivityManager;

public final class MemoryClass {

    static int getLargeMemoryClass(ActivityManager activityManager) {
        return activityManager.getLargeMemoryClass();
    }
}
