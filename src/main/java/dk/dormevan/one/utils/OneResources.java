/*
 * Static shortcuts that read strings and booleans by resource id from the application's Resources,
 * fetched once when the class loads.
 */
package dk.dormevan.one.utils;

import android.content.res.Resources;

import dk.dormevan.one.applications.OneApplication;

public class OneResources {

    static Resources res = OneApplication.getApplication().getResources();

    public static String getString(int stringId) {
        return res.getString(stringId);
    }

    public static boolean getBoolean(int boolId) {
        return res.getBoolean(boolId);
    }

}
