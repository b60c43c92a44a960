/*
 * Offers a free font in exchange for a +1. Unlike other sharing offers, okView does nothing here:
 * on each resume its click listener is removed and the +1 button is initialized with a
 * PlusOneClickHandler. That handler stores the returned intent in mIntent and calls the inherited
 * onOkClick, which starts it with code 9000 and dismisses. The offer is enabled only when Google
 * Play services are available and the base purchase check passes.
 */
package dk.dormevan.fontsy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.application.FontsyApplication;
import dk.dormevan.fontsy.fonts.AncientGreece;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.one.applications.OneApplication;

import unnamed.RatingPrompt;

public class PlusOneFragment extends SharingFragment implements RatingPrompt {

    private static final Font TO_UNLOCK = new AncientGreece();
    PlusOneButton mPlusOneButton;
    Intent mIntent;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has just set okView's click listener, so it must be cleared after that
        // call to keep taps on okView inert.
        okView.setOnClickListener(null);
        initializePlusButton();
    }

    /**
     * Runs on every resume and again after a failed click, each time with a new handler; the
     * target comes from the R.string.intent resource.
     */
    final void initializePlusButton() {
        mPlusOneButton.initialize(FontsyApplication.getApplication().getApplicationContext()
                .getResources().getString(R.string.intent), new PlusOneClickHandler(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // No +1 click is delivered while paused; onResume re-arms the button.
        mPlusOneButton.setOnPlusOneClickListener(null);
    }


    @Override
    public int getRequestCode() {
        return 9000;
    }

    @Override
    public Font getFreeFont() {
        return TO_UNLOCK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plus_one_option_view;
    }

    @Override
    public Intent getIntent() {
        // Null until the handler stores an intent, which onOkClick reaches only with a non-null
        // value.
        return mIntent;
    }

    @Override
    public String getName() {
        return "+1";
    }

    @Override
    public String getMessage() {
        return "+1 Fontsy and you will receive a <b>f\u044f\u0454\u0454 f\u03c3\u0438\u0442</b>";
    }

    @Override
    public boolean isEnabled() {
        // The Play services check runs first, so the purchase checks are skipped when services are
        // missing.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(
                OneApplication.getApplication().getApplicationContext())
                != ConnectionResult.SUCCESS) {
            return false;
        }
        return super.isEnabled();
    }
}
