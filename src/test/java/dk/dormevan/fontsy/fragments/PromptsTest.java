/*
 * Shows the rating prompts in the order Rating hands them out, on a bare FragmentActivity host,
 * and clicks their buttons. The tests then check which activities were started and with which
 * request codes, and how Rating's remaining steps move on afterwards. install adds a package to
 * Robolectric's package manager before a prompt that needs that app is shown. idle runs everything
 * pending on the main looper, so fragment transactions and posted callbacks have finished before
 * each assertion.
 */
package dk.dormevan.fontsy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.facebook.Request;
import com.facebook.Session;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.activities.FacebookActivity;
import dk.dormevan.fontsy.activities.TwitterActivity;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.fonts.CuteWords;
import dk.dormevan.fontsy.utils.Rating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The prompts as MainActivity.onFreeClick shows them, on a plain FragmentActivity (Host).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * Rebuilt before every test, so fragments and started intents never carry over from one test
     * to the next.
     */
    Host host;

    /** Notes a result activity started off the main thread. */
    public static class Host extends FragmentActivity {
        /**
         * Becomes true once any startActivityForResult call comes from a thread other than the
         * main one; the |= keeps it true even if later calls come from the main thread.
         */
        boolean startedOffMainThread;

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            startedOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Drops any session a previous test left active, so the Facebook login starts from
        // nothing.
        Session.setActiveSession(null);
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    <T> T show(String expectedStep) {
        String step = Rating.getFirstRemaining();
        assertEquals(expectedStep, step);
        Rating.showFragment(step, host);
        idle();
        return (T) host.getSupportFragmentManager().findFragmentByTag(step);
    }

    /**
     * Takes the next activity started for a result, asserts its request code, and hands back its
     * intent so it can be replayed.
     */
    Intent startedFor(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void twitterPromptTweetsThroughTwitterActivity() {
        install("com.twitter.android");
        SharingFragment prompt = show(Rating.TWITTER);
        prompt.okView.performClick();
        // 5000 is the request code the Twitter prompt starts with; SharingFragment.map resolves
        // that same code back to the prompt further below.
        Intent intent = startedFor(5000);
        idle();
        // After OK the prompt has been dismissed, so its tag no longer finds a fragment.
        assertNull(host.getSupportFragmentManager().findFragmentByTag(Rating.TWITTER));

        // Replays the started intent in TwitterActivity: with the app installed, it sends an
        // ACTION_SEND aimed at that package, returns OK and finishes.
        Activity tweeted = Robolectric.buildActivity(TwitterActivity.class, intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(tweeted).getResultCode());
        assertTrue(tweeted.isFinishing());
        Intent tweet = shadowOf(tweeted).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());

        // MainActivity.onActivityResult on OK ends the step of the prompt that asked.
        Rating.moveOn(Rating.inverseMap.get(SharingFragment.map.get(5000).getName()));
        // No other prompt's app is installed in this test, so once the Twitter step ends, PLAY is
        // the next step offered.
        assertEquals(Rating.PLAY, Rating.getFirstRemaining());

        // With the package removed, the same intent makes TwitterActivity cancel and put an error
        // message extra in its result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.twitter.android");
        Activity failed = Robolectric.buildActivity(TwitterActivity.class, intent).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertTrue(shadowOf(failed).getResultIntent().hasExtra("TwitterActivity.ERROR_MESSAGE"));
    }

    @Test
    public void facebookLoginAsksPermissionPostsAndReturnsOk() throws Exception {
        install("com.facebook.katana");
        int posts = Request.POSTS.size();
        FacebookFragment prompt = show(Rating.FACEBOOK);
        prompt.okView.findViewById(R.id.authButton).performClick();
        // The session opens with the permission and calls back on the main thread; the post runs
        // on a thread of its own, and the result is started back on the main thread.
        idle();
        ShadowActivity.IntentForResult started = null;
        // Polls for up to ten seconds, idling the main looper every 10 ms, until the result
        // started after the post reaches the host.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
            started = shadowOf(host).getNextStartedActivityForResult();
        }
        // The result has to be started back on the main thread, even though the post itself runs
        // on a thread of its own.
        assertFalse(host.startedOffMainThread);
        assertEquals(7000, started.requestCode);
        // Exactly one post is made, and its link is the app's R.string.intent.
        assertEquals(posts + 1, Request.POSTS.size());
        assertEquals(host.getString(R.string.intent), Request.POSTS.get(posts).getString("link"));

        Activity result = Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        idle();
    }

    @Test
    public void plusOneStartsItsIntentAndANullIntentShowsTheErrorAndRearms() {
        install("com.google.android.gms");
        PlusOneFragment prompt = show(Rating.PLUS_ONE);
        prompt.mPlusOneButton.setOnPlusOneClickListener(null);
        // Handing a null intent to the click handler shows the error dialog and starts nothing.
        new PlusOneClickHandler(prompt).onPlusOneClick(null);
        assertEquals("Something went wrong. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // After the error the button still works: it starts its intent with request code 9000,
        // whose data is the R.string.intent link.
        prompt.mPlusOneButton.performClick();
        assertEquals(Uri.parse(host.getString(R.string.intent)), startedFor(9000).getData());
    }

    @Test
    public void playRateOpensTheMarketAndEndsItsStep() {
        // Records the Play store package as the app's installer before the PLAY step is shown.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(host.getPackageName(), "com.android.vending");
        PlayFragment prompt = show(Rating.PLAY);
        prompt.getView().findViewById(R.id.stub_yes_no_yesBtn).performClick();
        assertEquals(Uri.parse("market://details?id=dk.dormevan.fontsy"),
                shadowOf(host).getNextStartedActivity().getData());
        // Rating is the last step, so once it ends nothing is left to offer.
        assertNull(Rating.getFirstRemaining());
    }

    @Test
    public void firstRemainingSkipsAPromptWhosePrizeIsOwnedAndOneShownItsMaxTimes() {
        install("com.twitter.android");
        install("com.facebook.katana");
        // With CuteWords owned, the Twitter prompt is passed over even though its app is
        // installed, and FACEBOOK comes first.
        FontStore.setPurchased(new CuteWords(), true);
        FacebookFragment prompt = show(Rating.FACEBOOK);
        // A single cancelled showing is enough for the Facebook prompt to be skipped afterwards,
        // which leaves PLAY as the next step.
        prompt.getDialog().cancel();
        idle();
        assertEquals(Rating.PLAY, Rating.getFirstRemaining());
    }
}
