/*
 * A two-button dialog that asks the user to rate the app. The fragment registers itself as the
 * YesNoFragment confirm listener, so "Rate it" notifies the rating listener with onRated and opens
 * the store page from FontsyApplication.getMarketUri. Any dismissal that still finds a rating
 * listener reports onDismissed, and getMaxShows reports a limit of 3.
 */
package dk.dormevan.fontsy.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dk.dormevan.fontsy.application.FontsyApplication;

import unnamed.ConfirmListener;
import unnamed.InstallerSourceChecker;
import unnamed.RatingListener;
import unnamed.RatingPrompt;

public class PlayFragment extends YesNoFragment implements RatingPrompt, ConfirmListener {

    RatingListener ratingListener;

    public PlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void setRatingListener(RatingListener listener) {
        ratingListener = listener;
    }

    public static PlayFragment newInstance() {

        PlayFragment frag = new PlayFragment();
        // Text, button labels and the hidden logo go through setters that store them in the
        // arguments bundle, which YesNoFragment reads in onViewCreated.
        frag.setText("<b><font color='#ffffff'>\u2113\u03c3\u03bd\u0454</font></b> <font color='#ffffff'>Fontsy?</font>");
        frag.setOkText("Rate it");
        frag.setNoText("Hate it");
        frag.setLogo(false);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The YesNoFragment buttons read mListener at click time, so registering after
        // super.onViewCreated is enough.
        setOnUserChoiceListener(this);
    }

    @Override
    public void onOkClick() {
        if (ratingListener != null) {
            ratingListener.onRated();
            // Cleared because YesNoFragment dismisses right after this call; otherwise onDismiss
            // would also report onDismissed.
            ratingListener = null;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, FontsyApplication.getMarketUri()));
    }

    @Override
    public void onNoClick() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ratingListener != null) {
            ratingListener.onDismissed();
        }
    }

    @Override
    public int getMaxShows() {
        return 3;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        // The store label depends on the install source, with an empty string when neither check
        // matches.
        return InstallerSourceChecker.isInstalledFromGoogle() ? "Google Play" :
                (InstallerSourceChecker.isInstalledFromAmazon() ? "Amazon Appstore" : "");
    }
}
