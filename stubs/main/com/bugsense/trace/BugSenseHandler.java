// Stand-in for the BugSense crash-reporting SDK: keeps what it is given and logs it; sends nothing.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BugSenseHandler {

    private static final String TAG = "BugSense";

    public static String apiKey;
    public static int openSessions;
    /**
     * The SDK has no such public list; here each reported exception stays in it for the life of
     * the process.
     */
    public static final List<Exception> exceptions = new ArrayList<Exception>();

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "init with key " + key);
        startSession(context);
    }

    public static void startSession(Context context) {
        openSessions++;
    }

    public static void closeSession(Context context) {
        openSessions--;
    }

    public static void sendException(Exception e) {
        exceptions.add(e);
        Log.w(TAG, "exception reported", e);
    }
}
