/*
 * Each test runs the SDK against a fresh VoxelApiServer and a Robolectric host activity. Listener
 * callbacks are logged as short strings in calls, and the tests assert their exact order. They
 * also inspect the requests the server received, matched by request-line prefix. Background work
 * is synchronised in one of two ways: settle drains AsyncTask's serial executor and then idles the
 * main looper, and await polls a condition while idling. displayPreroll and startSession chain
 * initialise, prepare, wait-until-runnable, display and tap, so later tests start from a running
 * session.
 */
package com.belriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CVMEvent;
import com.belriza.api.model.CampaignInfo;
import com.belriza.sdk.ad.CampaignBasicInfo;
import com.belriza.sdk.ad.VoxelAppDialog;
import com.belriza.sdk.ad.VoxelAppDialog.FinishReason;
import com.belriza.util.JSONWrapper;
import com.belriza.util.UIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.voxel.ShadowPlayerEngine;
import stubs.voxel.VoxelApiServer;

/** VoxelSDK driven as the tordetec popup drives it, against the stand-in API server and player. */
@RunWith(RobolectricTestRunner.class)
public class VoxelSDKTest {

    /**
     * The SDK calls take an int campaign id, so the server's id is narrowed once here; the
     * assertions below compare it as 101.
     */
    private static final int CAMPAIGN = (int) VoxelApiServer.CAMPAIGN_ID;

    private VoxelApiServer server;
    private Activity activity;
    /**
     * JUnit creates a new instance per test, so this log starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * This is the value onInstallRequested returns. It is false by default, and then the SDK opens
     * the store itself, as the tap test shows. With true, as in the mid-session close test, no
     * activity is started.
     */
    private boolean installHandled;

    /**
     * Each callback appends a tag; onTimerElapsed records nothing, so timer ticks never disturb
     * the order assertions.
     */
    private final VoxelAppDialog.AdListener listener = new VoxelAppDialog.AdListener() {
        @Override public void onAdDisplayed(CampaignBasicInfo c) { calls.add("displayed"); }
        @Override public void onDisplayFailed(CampaignBasicInfo c) { calls.add("display failed"); }
        @Override public void onSessionStarted(CampaignBasicInfo c) { calls.add("started " + c.getCampaignId()); }
        @Override public void onSessionFinished(CampaignBasicInfo c, FinishReason r, long d) { calls.add("finished " + r); }
        @Override public void onPostrollDisplayed(CampaignBasicInfo c, FinishReason r, long d) { calls.add("postroll " + r); }
        @Override public void onAdClosed(CampaignBasicInfo c) { calls.add("closed"); }
        @Override public void onTimerElapsed(CampaignBasicInfo c, long elapsed, long duration) {}
        @Override public boolean onInstallRequested(CampaignBasicInfo c) {
            // A null campaign is logged as bare "install", which the refused-session test expects.
            calls.add(c == null ? "install" : "install " + c.getCampaignId());
            return installHandled;
        }
    };

    /**
     * The API URL property is set here, before any test calls initialize, so every request the SDK
     * makes in a test is seen by this server.
     */
    @Before
    public void start() throws Exception {
        server = new VoxelApiServer();
        System.setProperty("voxel.api_url", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * settle runs before the server stops, so tasks still queued from the test finish while the
     * server can still answer them.
     */
    @After
    public void stop() throws InterruptedException {
        settle();
        server.stop();
        System.clearProperty("voxel.api_url");
    }

    private void initialize() {
        VoxelSDK.initialize(activity, "YOUR_VOXEL_APPLICATION_ID", "YOUR_VOXEL_CONSUMER_ID");
    }

    /** Lets the SDK's queued background tasks finish, then runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order. This latch task can only count down
        // after every task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait is bounded at ten seconds. Tasks queued later by the main-thread posts below
        // are not waited for.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowMainLooper().idle();
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The main looper is idled before every check so results posted to it are visible. The 20
        // ms sleeps give background threads time to progress, and the loop fails after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowMainLooper().idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * A depth-first search in child order. It returns the first Button whose text equals the given
     * text exactly, or null if none does, so callers that click the result assume the button
     * exists.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the latest shown dialog, cast to the preroll type. It also asserts that
     * displayInterstitial returned true and that the dialog is showing.
     */
    private VoxelStaticPreroll displayPreroll() throws InterruptedException {
        initialize();
        VoxelSDK.prepareCampaign(CAMPAIGN);
        await(() -> VoxelSDK.canRunCampaign(CAMPAIGN));
        assertTrue(VoxelSDK.displayInterstitial(activity, CAMPAIGN, listener));
        VoxelStaticPreroll preroll = (VoxelStaticPreroll) ShadowDialog.getLatestDialog();
        assertTrue(preroll.isShowing());
        return preroll;
    }

    /** Taps the preroll, which opens the session dialog; waits for the stand-in player's first frame. */
    private VoxelAppDialogImpl startSession() throws InterruptedException {
        VoxelStaticPreroll preroll = displayPreroll();
        // Tapping the preroll must dismiss it before the session dialog becomes the latest dialog,
        // so the next two lines find the right dialog.
        preroll.mButton.performClick();
        assertFalse(preroll.isShowing());
        VoxelAppDialogImpl dialog = (VoxelAppDialogImpl) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The listener records "started 101" on onSessionStarted; waiting for it means the session
        // is live.
        await(() -> calls.contains("started 101"));
        return dialog;
    }

    @Test
    public void initializeAppliesTheInitAnswer() throws Exception {
        // The campaign is disabled before initialize, so the init answer marks it disabled while
        // its creative is still fetched.
        server.disabledCampaigns.add(VoxelApiServer.CAMPAIGN_ID);
        initialize();
        settle();
        // the answer's campaign is queued (its creative is fetched) but disabled
        await(() -> !server.received("GET /v1/img/campaign_101_phone_portrait").isEmpty());
        assertFalse(VoxelSDK.canRunCampaign(CAMPAIGN));
        assertFalse(VoxelSDK.displayInterstitial(activity, CAMPAIGN, listener));
        assertNull(ShadowDialog.getLatestDialog());
        // the reachable test machine ranks before the unreachable one the server lists first
        assertEquals(Arrays.asList("loopback", "far"), VoxelSDK.getConnectionMonitor().getBestDatacenters());
    }

    @Test
    public void theStaticPrerollShowsTheCreativeAndClosingItReachesOnAdClosed() throws Exception {
        VoxelStaticPreroll preroll = displayPreroll();
        // The creative loads asynchronously, so the drawable is null until the fetch posts back;
        // 300 is the width of the image the server returns.
        await(() -> preroll.mDrawable != null);
        assertEquals(300, preroll.mDrawable.getBitmap().getWidth());
        assertEquals(View.VISIBLE, preroll.mCloseButton.getVisibility());

        preroll.mCloseButton.performClick();
        assertFalse(preroll.isShowing());
        // Only "closed" is logged, because the preroll alone does not fire onAdDisplayed; that
        // comes when a session starts.
        assertEquals(Arrays.asList("closed"), calls);
        // The close event is posted in the background, so the test waits for it before checking
        // that its JSON carries the close action and campaign 101.
        await(() -> !server.received("POST /v1/events").isEmpty());
        String event = server.received("POST /v1/events").get(0);
        assertTrue(event, event.contains("\"user_action\":\"close\"") && event.contains("\"campaign_id\":101"));

        // The back key on a second preroll must also reach onAdClosed, which gives exactly two
        // "closed" entries.
        assertTrue(VoxelSDK.displayInterstitial(activity, CAMPAIGN, listener));
        ((VoxelStaticPreroll) ShadowDialog.getLatestDialog()).onBackPressed();
        assertEquals(Arrays.asList("closed", "closed"), calls);
    }

    @Test
    public void aTapRunsTheSessionToItsPostrollAndInstallOpensTheStore() throws Exception {
        VoxelAppDialogImpl dialog = startSession();
        // The trailing space in the prefix limits the match to the sessions path itself. The
        // datacenter list sent must be in the same ranked order that initialize produced.
        String session = server.received("POST /v1/sessions ").get(0);
        assertTrue(session, session.contains("\"campaign_id\":101") && session.contains("\"datacenters\":[\"loopback\",\"far\"]"));
        assertTrue(dialog.getVoxelView().isFrameReceived());
        ShadowPlayerEngine player = Shadow.extract(dialog.getVoxelView().mPlayerEngine);
        // A touch at (10, 10) on the surface must be forwarded to the player, which receives it as
        // a CVMEvent.
        dialog.getVoxelView().mSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        await(() -> !player.received.isEmpty());
        assertTrue(player.received.get(0) instanceof CVMEvent);

        // Advancing the looper four seconds lets the session timer run out. That yields the
        // TIMER_FINISHED finish and then the postroll, whose app icon is fetched exactly once.
        shadowMainLooper().idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("displayed", "started 101", "finished TIMER_FINISHED", "postroll TIMER_FINISHED"), calls);
        assertEquals(1, server.received("GET /v1/img/app_icon_7.png").size());

        findButton(dialog.getWindow().getDecorView(), "Get the game").performClick();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // subList(4) skips the four session entries. "closed" must come before "install 101", and
        // since installHandled is false the SDK itself starts an ACTION_VIEW at the success URL.
        assertEquals(Arrays.asList("closed", "install 101"), calls.subList(4, calls.size()));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(VoxelApiServer.SUCCESS_URL, store.getDataString());
    }

    @Test
    public void closingMidSessionShowsThePostrollAndItsTapIsASecondChance() throws Exception {
        // The listener claims the install here, so the SDK must not open the store; this is
        // checked at the end.
        installHandled = true;
        VoxelAppDialogImpl dialog = startSession();
        // The finish button ends the session as USER_CLOSED and still shows the postroll;
        // subList(2) skips "displayed" and "started 101".
        dialog.mAppView.getButtonFinish().performClick();
        assertEquals(Arrays.asList("finished USER_CLOSED", "postroll USER_CLOSED"), calls.subList(2, calls.size()));

        findButton(dialog.getWindow().getDecorView(), "Get the game").performClick();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("closed", "install 101"), calls.subList(4, calls.size()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedSessionClosesWithoutPostrollAndRefreshesTheInit() throws Exception {
        VoxelStaticPreroll preroll = displayPreroll();
        // The server stops offering the campaign only after the preroll is up, so the tap's
        // session request is refused.
        server.hasCampaign = false;
        preroll.mButton.performClick();
        // The refusal makes the SDK repeat its init request; a second POST /v1/init shows the
        // refresh.
        await(() -> server.received("POST /v1/init").size() == 2);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The postroll is skipped: "finished FAILED" is followed directly by "closed", and install
        // is requested with a null campaign.
        assertEquals(Arrays.asList("displayed", "finished FAILED", "closed", "install"), calls);
    }

    @Test
    public void cachedAssetsAreNotFetchedAgainUnlessTheirDownloadWasCutShort() throws Exception {
        initialize();
        settle();
        // The first initialize fetches three static assets.
        assertEquals(3, server.received("GET /v1/static/").size());
        // Creating the .incomplete marker for one asset makes the next initialize fetch only that
        // asset again. The count rises from 3 to 4, and the fourth fetch is rating_star.png.
        assertTrue(new File(VoxelSDK.getAppContext().getCacheDir(), "voxel/rating_star.incomplete").createNewFile());
        initialize();
        settle();
        List<String> fetched = server.received("GET /v1/static/");
        assertEquals(4, fetched.size());
        assertTrue(fetched.get(3), fetched.get(3).startsWith("GET /v1/static/rating_star.png"));
    }

    @Test
    public void aRemovedSessionListenerIsNoLongerTold() {
        VoxelAppView view = new VoxelAppView(activity);
        SessionListener sessionListener = new SessionListener() {
            @Override public void onSessionStarted(AppInfo appInfo, CampaignInfo campaignInfo) {}
            @Override public void onSessionFailed(int errorCode, String errorMessage) {}
            @Override public void onSessionFinished(long duration) { calls.add("session finished"); }
            @Override public void onVideoStarted() {}
        };
        // The listener is added and removed at once, so a finished session dispatched afterwards
        // must reach no one.
        view.addSessionListener(sessionListener);
        view.removeSessionListener(sessionListener);
        view.mPlayerEngine.dispatchSessionFinished();
        // The dispatch may post to the main thread, so the looper is idled before checking that
        // nothing was logged.
        shadowMainLooper().idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void withNoCampaignOnTheServerNothingIsDisplayed() throws Exception {
        // The server is set to offer no campaign before initialize, so the prepare request finds
        // nothing.
        server.hasCampaign = false;
        initialize();
        VoxelSDK.prepareCampaign(CAMPAIGN);
        settle();
        // Exactly one ads request is made, and no dialog is shown and no callback logged.
        assertEquals(1, server.received("POST /v1/ads").size());
        assertFalse(VoxelSDK.displayInterstitial(activity, CAMPAIGN, listener));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aSessionTheServerRefusesLeavesTheViewFailed() throws Exception {
        initialize();
        settle();
        // The campaign is withdrawn only after init has settled, so initialize succeeds and only
        // the session request is refused.
        server.hasCampaign = false;
        VoxelAppView view = new VoxelAppView(activity);
        VoxelAppConfig config = new VoxelAppConfig();
        config.setCampaignId(CAMPAIGN);
        view.setAppConfig(config);
        view.startSession();
        settle();
        // The view sends one session request and is left in the FAILED state.
        assertEquals(1, server.received("POST /v1/sessions ").size());
        assertEquals(VoxelAppView.State.FAILED, view.getState());
    }

    @Test
    public void aSessionGivenItsConfigAgainStillStops() throws Exception {
        VoxelAppDialogImpl dialog = startSession();
        VoxelAppView view = dialog.getVoxelView();
        ShadowPlayerEngine player = Shadow.extract(view.mPlayerEngine);
        // Handing the running view its own config again must not keep stop from reaching STOPPED
        // or from disconnecting the player.
        view.setAppConfig(view.getAppConfig());
        view.stop();
        assertEquals(VoxelAppView.State.STOPPED, view.getState());
        await(() -> !player.connected);
        // The dialog is then closed explicitly and given a second for its close to run.
        dialog.stopWithReason(FinishReason.USER_CLOSED);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aStopRightAfterConnectingLeavesNoConnectionOpen() throws Exception {
        List<ShadowPlayerEngine> players = new ArrayList<>();
        // Ten engines each connect and then stop immediately, so every stop lands while the
        // connection is still being set up.
        for (int i = 0; i < 10; i++) {
            PlayerEngine engine = new PlayerEngine(activity.getCacheDir().toString());
            players.add(Shadow.extract(engine));
            engine.connectToVM("127.0.0.1", server.port(), "token");
            engine.stop();
        }
        // The pause gives the connection attempts time to complete before checking that none
        // stayed connected.
        Thread.sleep(300);
        await(() -> players.stream().noneMatch(player -> player.connected));
    }

    @Test
    public void aSecondVideoOnTheSameViewIsPlayed() throws Exception {
        initialize();
        settle();
        // The campaign is built from JSON with a video_preroll creative whose image URL points at
        // the server.
        CampaignInfo campaign = new CampaignInfo(new JSONWrapper(new JSONObject("{\"campaign_id\":101,\"creatives\":{"
                + "\"video_preroll\":{\"creative_type\":\"video_preroll\",\"image_url\":\"" + server.baseUrl()
                + "/img/campaign_101_phone_portrait.png\"}}}")));
        VoxelAppView view = new VoxelAppView(activity);
        view.startVideo(campaign, campaign.getCreativeByType("video_preroll"));
        settle();
        assertTrue(view.mPlayerEngine.isVideoPlaying());
        // After stopVideo, starting a second video on the same view must play again.
        view.stopVideo();
        view.startVideo(campaign, campaign.getCreativeByType("video_preroll"));
        settle();
        assertTrue(view.mPlayerEngine.isVideoPlaying());
    }

    @Test
    public void anOverlayWithoutAppInfoShowsItsDismissButtonAgainAfterAFadedHide() throws Exception {
        initialize();
        settle();
        CampaignInfo campaign = new CampaignInfo(new JSONWrapper(new JSONObject("{\"campaign_id\":101}")));
        // The overlay is created without app info, and its dismiss container (the button's parent)
        // is what the test checks.
        PostrollOverlayView overlay = new PostrollOverlayView(activity, campaign, null, false, 0);
        activity.setContentView(overlay);
        View dismiss = (View) overlay.getButtonDismiss().getParent();

        // First a faded hide is followed by a faded show, each given a full second to run.
        overlay.setDismissVisible(false, true);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        overlay.setDismissVisible(true, true);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        assertEquals(1f, dismiss.getAlpha(), 0f);

        // Then a faded hide is cut off after 100 ms by an unfaded show. Both paths must end fully
        // visible, with alpha 1.
        overlay.setDismissVisible(false, true);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        overlay.setDismissVisible(true, false);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        assertEquals(1f, dismiss.getAlpha(), 0f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void buttonsOnADenseScreenAreTheirOwnHeight() {
        // 38dp at density 2
        assertEquals(76, UIHelper.createButton(activity).getMinHeight());
        assertEquals(76, UIHelper.createSolidButton(activity).getMinHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void aNaturallyLandscapeDeviceTurnedOverIsAt270Degrees() {
        // Under the land qualifier the display's natural orientation is landscape. Setting
        // ROTATION_180 there must make the engine report 270 degrees.
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_180);
        assertEquals(270, new VoxelAppView(activity).mPlayerEngine.getDeviceRotation());
    }

    @Test
    public void assetsTheServerLacksDoNotHoldUpLaterFetches() throws Exception {
        initialize();
        settle();
        List<Boolean> fetched = new ArrayList<>();
        // Ten fetches of a URL the server does not have each call back with false.
        for (int i = 0; i < 10; i++) {
            VoxelSDK.getAssetManager().fetchItem("missing_" + i, server.baseUrl() + "/missing.png",
                    new AssetManager.SimpleFetchListener() {
                        @Override public void onFetchComplete(boolean success, AssetManager.FetchItem item) { fetched.add(success); }
                    });
        }
        settle();
        // All ten failures arrive after one settle, showing that no missing asset blocked the
        // fetches queued behind it.
        assertEquals(Collections.nCopies(10, false), fetched);
    }
}
