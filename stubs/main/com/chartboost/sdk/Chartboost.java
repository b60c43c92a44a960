// Stand-in for the Chartboost SDK's lifecycle hooks (an ad service): it keeps which activity it was
// last told of and never handles back itself.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static Activity activity;

    public static void onStart(Activity a) {
        activity = a;
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
    }

    public static void onStop(Activity a) {
    }

    public static void onDestroy(Activity a) {
        if (activity == a) activity = null;
    }

    public static boolean onBackPressed() {
        return false;
    }
}
