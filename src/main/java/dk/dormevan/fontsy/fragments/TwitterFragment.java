/*
 * Offers a free font in exchange for a tweet. The offer opens TwitterActivity for result with code
 * 5000, and it is enabled only when the base purchase check passes and TWITTER_OPTION reports that
 * it is available.
 */
package dk.dormevan.fontsy.fragments;

import android.content.Intent;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.activities.TwitterActivity;
import dk.dormevan.fontsy.application.FontsyApplication;
import dk.dormevan.fontsy.fonts.CuteWords;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.models.TwitterOption;

public class TwitterFragment extends SharingFragment {

    private static final Font TO_UNLOCK = new CuteWords();
    private static final TwitterOption TWITTER_OPTION = new TwitterOption();

    @Override
    public int getRequestCode() {
        // Registered in SharingFragment.map under this code, so it must stay distinct from the
        // other sharing codes.
        return 5000;
    }

    @Override
    public Font getFreeFont() {
        return TO_UNLOCK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.twitter_option_view;
    }

    @Override
    public Intent getIntent() {
        // Built from the application context, so creating the intent does not depend on
        // getActivity().
        return new Intent(FontsyApplication.getApplication().getApplicationContext(),
                TwitterActivity.class);
    }

    @Override
    public String getMessage() {
        return "Tweet about Fontsy and you will receive a <b>f\u044f\u0454\u0454 f\u03c3\u0438\u0442</b>";
    }

    @Override
    public String getName() {
        return "Twitter";
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && TWITTER_OPTION.isAvailable();
    }
}
