/*
 * Static wrapper over the application's default SharedPreferences, looked up fresh on every call.
 */
package dk.dormevan.one.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dk.dormevan.one.applications.OneApplication;

/**
 * Key/value settings kept in the application's default SharedPreferences. The plain setters apply
 * in the background; the *Sync ones commit before they return.
 */
public class Settings {

    private static SharedPreferences prefs() {
        // OneApplication.getApplication must already return the application before any setting is
        // read or written.
        return PreferenceManager.getDefaultSharedPreferences(OneApplication.getApplication());
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // still sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putStringSync(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBooleanSync(String key, boolean value) {
        // commit blocks until the disk write ends. Its success flag is ignored.
        prefs().edit().putBoolean(key, value).commit();
    }
}
