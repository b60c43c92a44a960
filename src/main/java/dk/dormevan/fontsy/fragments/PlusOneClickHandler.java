/*
 * Receives the +1 button's result for a PlusOneFragment. A null intent shows an error dialog and
 * re-arms the button; a non-null intent is stored and passed on through the fragment's onOkClick.
 */
package dk.dormevan.fontsy.fragments;

import android.app.AlertDialog;
import android.content.Intent;

import unnamed.PlusOneListener;

class PlusOneClickHandler implements PlusOneListener {

    final PlusOneFragment fragment;

    PlusOneClickHandler(PlusOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlusOneClick(Intent intent) {
        // Stored before the null check, so after a failure getIntent returns null.
        fragment.mIntent = intent;
        if (fragment.mIntent == null) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(null)
                    .setMessage("Something went wrong. Please try again.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
            fragment.initializePlusButton();
            return;
        }

        fragment.onOkClick();
    }
}
