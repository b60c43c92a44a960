// Stand-in for the Facebook SDK 3.x com.facebook.widget.LoginButton (a sign-in service, not
// rebuilt): a plain button; its click listener is set by the app.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        // The login result would go to this fragment; the stand-in has no login screen.
    }
}
