// Stand-in for the Facebook SDK 3.x com.facebook.UiLifecycleHelper (a sign-in service, not
// rebuilt): it keeps the status callback registered while its fragment lives.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback stays registered from here until onDestroy; the real helper adds it in onResume
     * and removes it in onPause.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (callback != null) {
            Session.callbacks.add(callback);
        }
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        Session.callbacks.remove(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
