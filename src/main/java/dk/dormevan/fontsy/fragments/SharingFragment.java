/*
 * Abstract base for dialogs that trade a share for a free font. Subclasses supply the request
 * code, message, layout, intent and font. The constructor sets the text and records the instance
 * in a static map keyed by request code. onViewCreated inflates two nested stubs, and the inner
 * one becomes okView; onResume routes okView clicks to onOkClick. onOkClick reports onRated,
 * starts the intent for result and dismisses. Because onOkClick clears the listener first,
 * onDismiss reports onDismissed only for prompts that were not acted on.
 */
package dk.dormevan.fontsy.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.one.utils.OLog;

import java.util.HashMap;
import java.util.Map;

import unnamed.AllFonts;
import unnamed.RatingListener;
import unnamed.RatingPrompt;
import unnamed.TextDialogFragment;

public abstract class SharingFragment extends TextDialogFragment implements RatingPrompt {
    static final Font ALL_FONTS = new AllFonts();
    protected RatingListener mRatingListener;
    protected View okView;
    /**
     * Static and keyed by request code: each new instance replaces the previous one with the same
     * code, and nothing here removes entries.
     */
    public static final Map<Integer, SharingFragment> map = new HashMap<Integer, SharingFragment>();

    public SharingFragment() {
        super();
        // getMessage and getRequestCode run before subclass fields are assigned, so
        // implementations must not depend on subclass instance fields.
        setText(getMessage());

        map.put(getRequestCode(), this);
        OLog.d("Constructing %s", this.toString());
        OLog.d("Map: %s", map);
    }

    public abstract int getRequestCode();

    public abstract String getMessage();

    @Override
    public abstract String getName();

    public abstract Font getFreeFont();

    public abstract int getLayoutId();

    public abstract Intent getIntent();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fragment_dialog_text_stub);
        viewStub.setLayoutResource(R.layout.stub_call_to_action);

        // The outer stub becomes the call-to-action layout, and its inner stub is replaced by the
        // subclass layout, whose root is okView.
        ViewStub stub = (ViewStub) viewStub.inflate().findViewById(R.id.call_to_action_stub);
        stub.setLayoutResource(getLayoutId());
        okView = stub.inflate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on every resume; subclasses that need a different click path clear it after
        // this call.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After onOkClick the listener is already null, so onDismissed is reported only for
        // prompts dismissed without acting.
        if (mRatingListener != null) {
            mRatingListener.onDismissed();
        }
        mRatingListener = null;
        okView.setOnClickListener(null);
    }

    protected void onOkClick() {
        if (mRatingListener != null) {
            mRatingListener.onRated();
            mRatingListener = null;
        }

        // The result is delivered to the activity, not to this fragment, and getActivity must be
        // non-null at click time.
        getActivity().startActivityForResult(getIntent(), getRequestCode());
        dismiss();
    }

    @Override
    public void setRatingListener(RatingListener listener) {
        mRatingListener = listener;
    }

    @Override
    public int getMaxShows() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        // Example: buying the AllFonts bundle or the subclass's own font makes this false, and
        // either purchase hides the offer.
        return !FontStore.isPurchased(ALL_FONTS) && !FontStore.isPurchased(getFreeFont());
    }

}
