/*
 * Each test drives PopupAd through a host activity against the shared AdServer, plus a fresh
 * VoxelApiServer for the interstitial path. newAd installs a listener that logs each callback to
 * events and presents the ad as soon as it is cached. loadAndOpen loads, waits until the host has
 * started an activity for result and the ad frame is cached, then builds that activity from its
 * intent. Bids and hits recorded by the server are filtered by zone id, so each test uses its own
 * zone.
 */
package com.tordetec.appsponsorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belriza.sdk.VoxelSDK;
import com.belriza.sdk.VoxelStaticPreroll;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tordetec.appsponsorsdk.video.VideoAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.tordetec.AdServer;
import stubs.voxel.VoxelApiServer;

/** PopupAd as MainActivity uses it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {

    /**
     * The server is shared across tests, so setUp resets kind, size and media state, and tests
     * tell their bids apart by zone.
     */
    private AdServer server;
    private VoxelApiServer voxel;
    private Activity host;
    private PopupAd ad;
    /**
     * The list is synchronized because callbacks may run off the main thread, as the "cached off
     * main" tag allows.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // kind, size and media-gone are reset on every run, because a previous test may have
        // changed them on the shared server.
        server = AdServer.shared();
        server.setKind(AdServer.Kind.HTML);
        server.setSize(320, 480);
        server.setMediaGone(false);
        voxel = new VoxelApiServer();
        System.setProperty("voxel.api_url", voxel.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only the per-test voxel server is stopped; the shared ad server keeps running for the
        // next test.
        voxel.stop();
        System.clearProperty("voxel.api_url");
    }

    /** A PopupAd for the zone with MainActivity's listener: present once cached. */
    private void newAd(String zone) {
        ad = new PopupAd(host, zone);
        ad.setPopupAdListener(new PopupAd.PopupAdListener() {
            public void didCacheInterstitial() {
                // The tag records whether caching was reported on the main looper; tests expect
                // plain "cached".
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "cached" : "cached off main");
                // Presenting from the cache callback is what makes a single load end in a started
                // activity.
                ad.presentAd();
            }

            public void popoverDidFailToLoadWithError(Exception e) {
                events.add("failed: " + e.getMessage());
            }

            public void willAppear() {
                events.add("appear");
            }

            public void willDisappear(DisappearReason reason) {
                events.add("disappear " + reason);
            }

            public void onRewardedAdFinished() {
                events.add("finished");
            }
        });
    }

    /**
     * The condition is checked first, so a condition that already holds returns without idling.
     * After that the loop sleeps 10 ms and idles the main looper between checks, and fails after
     * ten seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Loads, and opens the activity that the presented ad starts once its frame is cached. */
    private <T extends Activity> T loadAndOpen(Class<T> type) throws InterruptedException {
        return loadAndOpen(type, () -> true);
    }

    /**
     * Three things must hold before opening: the host started an activity for result,
     * PopupAd.adImageMap holds a cached frame, and the extra ready condition is true. The started
     * intent must then target the expected class.
     */
    private <T extends Activity> T loadAndOpen(Class<T> type, BooleanSupplier ready) throws InterruptedException {
        ad.load();
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null
                && !PopupAd.adImageMap.isEmpty() && ready.getAsBoolean());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The search runs from the end, so the newest bid for the zone is returned; null if the zone
     * never bid.
     */
    private JSONObject lastBid(String zone) {
        List<JSONObject> bids = server.bids();
        for (int i = bids.size() - 1; i >= 0; i--) {
            if (bids.get(i).optString("zid").equals(zone)) return bids.get(i);
        }
        return null;
    }

    private int bidCount(String zone) {
        int n = 0;
        for (JSONObject bid : server.bids()) if (bid.optString("zid").equals(zone)) n++;
        return n;
    }

    @Test
    public void anHtmlAdIsShownCountedAndClosedAndTheNextLoadWorks() throws Exception {
        // With ANDROID_ID set, the bid's dpid must be "and:" followed by that value, and dpid.ext
        // must be the advertising id.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        newAd("zone-html");
        PopupAdActivity popup = loadAndOpen(PopupAdActivity.class);

        JSONObject bid = lastBid("zone-html");
        assertEquals("and:device-1", bid.getString("dpid"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(host).getId(), bid.getString("dpid.ext"));
        assertEquals("dk.dormevan.fontsy", bid.getString("bi"));
        assertEquals("Android", bid.getString("os"));
        assertEquals("p", bid.getString("orient"));
        assertEquals("1", bid.getString("instl"));
        assertEquals("1", bid.getString("vast"));
        assertTrue(bid.has("width") && bid.has("height") && bid.has("nl") && bid.has("nw"));
        // Before any interaction, only the cache and appear callbacks have fired, in that order.
        assertEquals(List.of("cached", "appear"), events);

        // The popup's views are found by raw ids: 0x101 frame, 0x102 web view, 0x103 close.
        WebView web = popup.findViewById(0x102);
        // The web view's load data is Base64-encoded, so it is decoded and read as UTF-8 to check
        // the image path.
        String html = new String(android.util.Base64.decode(shadowOf(web).getLastLoadData().data, android.util.Base64.DEFAULT), "UTF-8");
        assertTrue(html.contains("/img/ad.png"));
        // Showing the ad fires a win hit for the zone, ending in &sub4=0.
        assertTrue(server.await("/win?zid=zone-html&", 10000).endsWith("&sub4=0"));

        popup.findViewById(0x103).performClick();
        assertTrue(popup.isFinishing());
        // events.get(2) is the entry after "cached" and "appear".
        assertEquals("disappear UserClosed", events.get(2));

        ad.load();
        // A second load must bid again and repeat cached and appear, bringing the list to five
        // entries.
        waitFor(() -> bidCount("zone-html") == 2 && events.size() == 5);
        assertEquals(List.of("cached", "appear"), events.subList(3, 5));
    }

    @Test
    public void aClickReportsUserClickedAndOpensTheLandingPage() throws Exception {
        newAd("zone-click");
        PopupAdActivity popup = loadAndOpen(PopupAdActivity.class);
        WebView web = popup.findViewById(0x102);
        // A page start on a new URL is how the popup sees a click. It reports UserClicked and
        // finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
        assertEquals("disappear UserClicked", events.get(2));
        assertTrue(popup.isFinishing());

        // The click's follow-up intent is started on the application; building it as a
        // PopupAdActivity makes that activity open the landing page.
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity click = Robolectric.buildActivity(PopupAdActivity.class, follow).setup().get();
        waitFor(() -> shadowOf(click).peekNextStartedActivity() != null);
        Intent view = shadowOf(click).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String landing = server.await("/landing?zid=zone-click&", 10000);
        assertTrue(landing.endsWith("&sub4=0"));
        // The landing hit recorded by the server, made absolute with server.url, must equal the
        // opened URI.
        assertEquals(server.url(landing), view.getDataString());
        assertTrue(click.isFinishing());
    }

    @Test
    public void anEmptyAnswerReportsAFailureAndShowsNoAd() throws Exception {
        // With kind NONE the answer holds no ad.
        server.setKind(AdServer.Kind.NONE);
        newAd("zone-none");
        ad.load();
        waitFor(() -> !events.isEmpty());
        // The failure message reaches the listener, the ad stays in its created state, and no
        // activity is started.
        assertEquals(List.of("failed: no ads available"), events);
        assertEquals(PopupAd.AdState.MNGAdStateCreated, ad.state);
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult());
    }

    @Test
    public void aLandscapeAdTurnsThePopupAndShowsItsOwnFrameAndBackAllowsTheNextLoad() throws Exception {
        // A 480x320 ad is wider than tall, and the popup must lock itself to landscape.
        server.setSize(480, 320);
        newAd("zone-frame");
        PopupAdActivity popup = loadAndOpen(PopupAdActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, popup.getRequestedOrientation());
        ImageView frame = popup.findViewById(0x101);
        assertEquals(0xFFF9A825, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(1, 1));

        // Back closes as UserClosed, and a second bid proves the ad can load again.
        popup.onBackPressed();
        assertEquals("disappear UserClosed", events.get(2));
        ad.load();
        waitFor(() -> bidCount("zone-frame") == 2);
    }

    @Test
    public void aVideoAdIsPrecachedPlayedAndTrackedToItsEnd() throws Exception {
        server.setKind(AdServer.Kind.VIDEO);
        newAd("zone-video");
        VideoAdActivity video = loadAndOpen(VideoAdActivity.class);
        VideoView view = video.findViewById(com.tordetec.appsponsorsdk.R.id.video_view);
        waitFor(() -> shadowOf(view).getVideoURIString() != null);
        // A file: URI shows the video was cached locally before being played.
        assertTrue(shadowOf(view).getVideoURIString().startsWith("file:"));

        String uri = shadowOf(view).getVideoURIString();
        // The shadow player needs media info for the URI before prepare can succeed; 15000 ms is
        // the length given to it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        // The prepared callback starts playback and triggers the win hit, whose suffix is checked
        // as given.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertTrue(server.await("/win?zid=zone-video&", 10000).endsWith("&_rev=0.02"));
        // Completion must send the end tracking hit without adding any callback beyond cached and
        // appear.
        shadowOf(view).getOnCompletionListener().onCompletion(player);
        assertNotNull(server.await("/track?ev=end&zid=zone-video&", 10000));
        assertEquals(List.of("cached", "appear"), events);

        video.onBackPressed();
        assertEquals("disappear UserClosed", events.get(2));
        ad.load();
        waitFor(() -> bidCount("zone-video") == 2);
    }

    @Test
    public void aVideoThatCannotBeCachedReportsAFailure() throws Exception {
        server.setKind(AdServer.Kind.VIDEO);
        // With the media gone, caching fails and the server's 404 appears in the failure message;
        // a second load still bids.
        server.setMediaGone(true);
        newAd("zone-gone");
        ad.load();
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("failed: video cache error 404"), events);
        ad.load();
        waitFor(() -> bidCount("zone-gone") == 2);
    }

    @Test
    public void aVideoPreparedAgainAfterTheAppReturnsKeepsOneProgressLoopAndOneWin() throws Exception {
        ActivityController<VideoAdActivity> controller = openPreparedVideo("zone-return", 15000);
        VideoView view = controller.get().findViewById(com.tordetec.appsponsorsdk.R.id.video_view);
        // A full pause-to-resume cycle makes the activity prepare again on a new player.
        controller.pause().stop().restart().start().resume();
        prepare(view, 15000);
        // Logs are cleared and the looper run for one second. Exactly one progress line shows that
        // the second prepare did not start a second loop.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long runs = ShadowLog.getLogsForTag("VideoAdActivity").stream()
                .filter(log -> log.msg.startsWith("video current percentage")).count();
        assertEquals(1, runs);

        shadowOf(view).getOnCompletionListener().onCompletion(player);
        assertNotNull(server.await("/track?ev=end&zid=zone-return&", 10000));
        // Only one win hit is counted for the zone, even though the video was prepared twice.
        assertEquals(1, server.hits().stream().filter(hit -> hit.startsWith("/win?zid=zone-return&")).count());
    }

    @Test
    public void closingAVideoBeforeItsEndLeavesNoProgressLoopRunning() throws Exception {
        ActivityController<VideoAdActivity> controller = openPreparedVideo("zone-close", 30000);
        VideoView view = controller.get().findViewById(com.tordetec.appsponsorsdk.R.id.video_view);
        // At 6000 ms into a 30000 ms video, one second of looper time makes the close button
        // visible.
        shadowOf(player).setCurrentPosition(6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup frame = (ViewGroup) view.getParent();
        View close = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            // The last ImageButton beside the video view is taken as the close button.
            if (frame.getChildAt(i) instanceof ImageButton) close = frame.getChildAt(i);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("disappear UserClosed", events.get(2));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // After destroy and five more seconds, nothing may be due within the next second.
        // Duration.ZERO here means nothing is scheduled at all.
        assertTrue(next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 1000);
    }

    @Test
    public void aShortVideoThatFailsWhilePlayingCanBeLeftWithBack() throws Exception {
        ActivityController<VideoAdActivity> controller = openPreparedVideo("zone-error", 15000);
        VideoView view = controller.get().findViewById(com.tordetec.appsponsorsdk.R.id.video_view);
        shadowOf(view).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals("disappear UserClosed", events.get(2));
    }

    /**
     * Set by prepare; tests use it to fire the view's completion and error listeners and to move
     * the position.
     */
    private MediaPlayer player;

    /** Loads a video ad, opens its activity and prepares a player of the given length for its view. */
    private ActivityController<VideoAdActivity> openPreparedVideo(String zone, int durationMs) throws Exception {
        server.setKind(AdServer.Kind.VIDEO);
        newAd(zone);
        ad.load();
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null && !PopupAd.adImageMap.isEmpty());
        ActivityController<VideoAdActivity> controller = Robolectric.buildActivity(VideoAdActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        VideoView view = controller.get().findViewById(com.tordetec.appsponsorsdk.R.id.video_view);
        waitFor(() -> shadowOf(view).getVideoURIString() != null);
        prepare(view, durationMs);
        return controller;
    }

    /** Prepares a new player of the given length and hands it to the view's listener, as the view does. */
    private void prepare(VideoView view, int durationMs) throws Exception {
        String uri = shadowOf(view).getVideoURIString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    @Test
    public void aVoxelAdShowsTheVoxelInterstitial() throws Exception {
        server.setKind(AdServer.Kind.VOXEL);
        newAd("zone-voxel");
        int campaign = (int) VoxelApiServer.CAMPAIGN_ID;
        // The popup is opened only after the campaign can run, so the interstitial can replace the
        // web view, which must be absent.
        PopupAdActivity popup = loadAndOpen(PopupAdActivity.class, () -> VoxelSDK.canRunCampaign(campaign));
        VoxelStaticPreroll preroll = (VoxelStaticPreroll) ShadowDialog.getLatestDialog();
        assertTrue(preroll.isShowing());
        assertEquals(null, popup.findViewById(0x102));

        // Back on the preroll closes the popup as UserClosed and returns the ad to its created
        // state.
        preroll.onBackPressed();
        assertEquals("disappear UserClosed", events.get(2));
        assertTrue(popup.isFinishing());
        assertEquals(PopupAd.AdState.MNGAdStateCreated, ad.state);
    }

    @Test
    public void aPopupStartedWithoutExternalArgsShowsItsHtml() throws Exception {
        // Started with only an html extra, the popup shows its web view and stays open.
        Intent intent = new Intent(host, PopupAdActivity.class).putExtra("html", "<p>ad</p>");
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        assertNotNull(popup.findViewById(0x102));
        assertFalse(popup.isFinishing());
    }

    @Test
    public void aClickWhoseVoxelInterstitialCannotShowClosesThePopup() throws Exception {
        // The external arguments name campaign 202, and the intent carries the win and click URLs
        // and the test flag.
        Intent intent = new Intent(host, PopupAdActivity.class)
                .putExtra("html", "<a href=\"" + server.url("/click?zid=zone-novoxel") + "\">ad</a>")
                .putExtra("win_url", server.url("/win?zid=zone-novoxel"))
                .putExtra("click_url", server.url("/click?zid=zone-novoxel"))
                .putExtra("external_args", "{\"VXLClientConnectionOptionCampaignId\":202}")
                .putExtra("is_test", true);
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        WebView web = popup.findViewById(0x102);
        // The simulated click must finish the popup even though the interstitial for that campaign
        // cannot show.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aTrackingBeaconReachesTheServer() throws Exception {
        // The tracker sends the given URL in the background; the test waits for the server to
        // record it.
        new TrackerTask().execute(server.url("/track?ev=beacon"));
        assertNotNull(server.await("/track?ev=beacon", 10000));
    }
}
