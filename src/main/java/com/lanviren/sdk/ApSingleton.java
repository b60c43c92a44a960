/*
 * Holds one process-wide instance, created lazily by getInstance. It stores the application
 * context, the session info and the device identifier strings as public fields that other SDK code
 * reads and writes directly. The first call with a non-null context also records whether the Play
 * Store package is installed. ThreadedGet starts a helper thread that reports the advertising id
 * through setResult, and blocks its caller until the result arrives or ten seconds pass.
 */
package com.lanviren.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.ResultSetter;

/**
 * The SDK's per-process state: the context, the session info and each device identifier it has
 * looked up ("" until looked up, "None" when unavailable).
 */
public class ApSingleton {

    /**
     * What the SDK knows of the running session.
     */
    public static class SessionInfo {
        public String deviceId;
    }

    /**
     * Fetches the advertising id on AIFA_Helper_ThreadWithResult and waits for its result.
     */
    public class ThreadedGet implements ResultSetter {
        private static final long TIMEOUT_MS = 10000;
        private String result;

        public synchronized String getDeviceId() throws InterruptedException {
            // The result is cleared first, so a value from an earlier call is not returned.
            result = null;
            AIFA_Helper_ThreadWithResult thread = new AIFA_Helper_ThreadWithResult(ctx);
            thread.setResultSetter(this);
            thread.start();
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // The loop re-checks the deadline because wait can wake early or spuriously. Math.max
            // keeps the argument at least 1, since wait(0) would wait with no time limit.
            while (result == null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return result == null ? "None" : result;
        }

        @Override
        public synchronized void setResult(String value, String keyspace) {
            // notifyAll wakes getDeviceId, which waits on this same monitor. A null value leaves
            // it waiting until the timeout.
            result = value;
            notifyAll();
        }
    }

    private static ApSingleton instance;

    public Context ctx;
    public SessionInfo info;
    public String AIFA = "";
    public String ANDI = "";
    public String IMEI = "";
    public String MAC1 = "";
    public String BMAC = "";
    public String APID = "";
    public boolean playStoreAvailable;
    public boolean isLAT;
    public String true_AIFA;
    public final ThreadedGet threadedGet = new ThreadedGet();

    public static synchronized ApSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ApSingleton();
        }
        // The context is set only once: later calls keep the first application context, and calls
        // with null before that leave ctx null.
        if (instance.ctx == null && context != null) {
            // The application context is stored, so the static instance does not keep a passed
            // activity alive.
            instance.ctx = context.getApplicationContext();
            instance.playStoreAvailable = isInstalled(instance.ctx, "com.android.vending");
        }
        return instance;
    }

    public static Context getContext() {
        // Unlike getInstance, this never creates the instance; it returns null until getInstance
        // has run.
        return instance == null ? null : instance.ctx;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
