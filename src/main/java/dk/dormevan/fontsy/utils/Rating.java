package dk.dormevan.fontsy.utils;

import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import dk.dormevan.fontsy.fragments.FacebookFragment;
import dk.dormevan.fontsy.fragments.PlayFragment;
import dk.dormevan.fontsy.fragments.PlusOneFragment;
import dk.dormevan.fontsy.fragments.TwitterFragment;
import dk.dormevan.one.utils.Settings;

import unnamed.RatingListener;
import unnamed.RatingPrompt;

/**
 * The prompts offered one after another: each step is done once its share (or rating) went
 * through, and is offered while its prompt is enabled and has been shown fewer than getMaxShows()
 * times. Progress is kept in Settings.
 */
public class Rating {
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String PLUS_ONE = "plus_one";
    public static final String PLAY = "play";
    /**
     * This order is the order getFirstRemaining offers the steps in, so reordering it changes
     * which prompt users see first.
     */
    static final String[] STEPS = {TWITTER, FACEBOOK, PLUS_ONE, PLAY};

    /** A prompt's getName() to its step. */
    public static final Map<String, String> inverseMap = new HashMap<String, String>();

    static {
        for (String step : STEPS) {
            // Each step's prompt is constructed once, at class load, only to read its name, so
            // prompts must be constructible at that point.
            inverseMap.put(newPrompt(step).getName(), step);
        }
    }

    static RatingPrompt newPrompt(String step) {
        if (TWITTER.equals(step)) {
            return new TwitterFragment();
        } else if (FACEBOOK.equals(step)) {
            return new FacebookFragment();
        } else if (PLUS_ONE.equals(step)) {
            return new PlusOneFragment();
        }
        // Any string that is not one of the first three steps, null included, falls through to the
        // Play prompt.
        return PlayFragment.newInstance();
    }

    public static String getFirstRemaining() {
        for (String step : STEPS) {
            // A finished step is skipped without constructing its prompt.
            if (Settings.getBoolean("Rating.DONE_" + step, false)) {
                continue;
            }
            final RatingPrompt prompt = newPrompt(step);
            // Example: with maxShows 3, a SHOWN count of 2 still offers the step. After one more
            // dismissal the count is 3, and the next step is considered. The result is null when
            // every step is done or used up.
            if (prompt.isEnabled() && Settings.getInt("Rating.SHOWN_" + step, 0) < prompt.getMaxShows()) {
                return step;
            }
        }
        return null;
    }

    public static void showFragment(final String step, FragmentActivity activity) {
        final RatingPrompt prompt = newPrompt(step);
        prompt.setRatingListener(new RatingListener() {
            @Override
            public void onRated() {
                // A share ends its step when its activity returns OK; a rating has no result.
                if (PLAY.equals(step)) {
                    moveOn(step);
                }
            }

            @Override
            public void onDismissed() {
                // The read and the write are separate, so the count rises by one per dismissal;
                // apply writes it later, in the background.
                Settings.putInt("Rating.SHOWN_" + step, Settings.getInt("Rating.SHOWN_" + step, 0) + 1);
            }
        });
        prompt.show(activity.getSupportFragmentManager().beginTransaction(), step);
    }

    public static void moveOn(String step) {
        if (step != null) {
            // The step is committed before the call returns, so the step stays done even if the
            // process stops right after. A null step does nothing.
            Settings.putBooleanSync("Rating.DONE_" + step, true);
        }
    }
}
