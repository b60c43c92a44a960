/*
 * Debug-only logging: each call formats its message with String.format and logs it under a tag
 * read from the app_name string resource.
 */
package dk.dormevan.one.utils;

import android.util.Log;

import dk.dormevan.one.applications.OneApplication;

import unnamed.StringResourceIds;

public class OLog {

    final static String TAG = OneApplication.getApplication().getResources().getString(StringResourceIds.app_name);

    final static boolean DEBUG = OneApplication.isDebug();

    public static void d(String format, Object... args) {
        // Formatting happens only when debugging is on.
        if (DEBUG) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        if (DEBUG) {
            Log.e(TAG, String.format(format, args));
        }
    }

}
