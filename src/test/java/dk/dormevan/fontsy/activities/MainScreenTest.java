/*
 * Drives MainActivity end to end under Robolectric. Each test builds a fresh activity and lets the
 * main looper run for fixed spans of virtual time. It then acts on the font list, the chosen row,
 * the yes/no dialogs and the history page. It checks the static controllers, the clipboard, toasts
 * and recorded intents. The controllers are static, so they outlive any one activity, which is why
 * setUp resets them and registers the billing service before every test.
 */
package dk.dormevan.fontsy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.controllers.History;
import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.controllers.TextInputManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.fonts.Knots;
import dk.dormevan.fontsy.fonts.Sandwich;
import dk.dormevan.fontsy.fonts.TinyStyle;
import dk.dormevan.fontsy.utils.Rating;
import dk.dormevan.fontsy.views.FontListView;
import dk.dormevan.fontsy.views.FontView;
import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StoreCatalogue;
import stubs.tordetec.AdServer;
import unnamed.AllFonts;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;
    /**
     * Assigned by start(); every helper below reads it, so start() must run before any of them.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInBillingService.register(app);
        // Points ad requests at the shared local ad server; tearDown clears the property again.
        System.setProperty("tordetec.host", AdServer.shared().host());
        // These singletons keep their state from one test to the next: history entries, the
        // sharing flag, the gift font and the typed text.
        History.getInstance().deleteAll();
        ListStateManager.setSharing(false);
        ListStateManager.setGiftFont(null);
        TextInputManager.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("tordetec.host");
    }

    private void idle(long ms) {
        // Only Robolectric's virtual clock moves: tasks due within ms run at once, and no
        // wall-clock time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume; the 500 ms idle then lets
        // tasks it posted run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /**
     * A ListView has children only for on-screen rows. setSelection scrolls the font into view,
     * and the child index is the adapter position minus the first visible position. For example,
     * position 12 with first visible 10 gives child 2.
     */
    private FontView row(Font font) {
        FontListView list = activity.mFontListView;
        int position = list.findPositionForFont(font);
        list.setSelection(position);
        idle(100);
        return (FontView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Clicks through the ListView item-click path and waits 1 s of looper time. It returns the
     * list's chosen view, not the clicked row.
     */
    private FontView choose(Font font) {
        FontListView list = activity.mFontListView;
        int position = list.findPositionForFont(font);
        list.performItemClick(row(font), position, position);
        idle(1000);
        return list.getChosenView();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null while nothing has been copied; otherwise the first item's text.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private Intent nextStarted() {
        // Pops the oldest recorded intent, so each call consumes it and the next call sees the one
        // after.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void typingShowsTheTextInEveryRowAndCopiesAnUnlockedFont() {
        start();
        Font tiny = new TinyStyle();
        FontView chosen = choose(tiny);
        assertEquals(tiny, chosen.getFont());

        ((EditText) chosen.findViewById(R.id.textEt)).append("hi");
        // No idle before this check, so typing must update the shared text at once.
        assertEquals("hi", TextInputManager.getText());
        // The chosen row's edit field shows the converted form of the text, not the raw "hi".
        assertEquals(tiny.convert("hi").converted, text(chosen, R.id.textEt));
        FontListView list = activity.mFontListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only on-screen rows exist as children, and any child that is not a FontView is
            // skipped.
            if (list.getChildAt(i) instanceof FontView) {
                FontView other = (FontView) list.getChildAt(i);
                assertEquals(other.getFont().convert("hi").converted, text(other, R.id.textTv));
            }
        }
        // The copy is only checked after 1.5 s of looper time, so it may be posted with a delay up
        // to that span.
        idle(1500);
        assertEquals(tiny.convert("hi").converted, clipboard());

        chosen.findViewById(R.id.clearBtn).performClick();
        assertEquals("", TextInputManager.getText());
        assertEquals("", text(chosen, R.id.textEt));
    }

    @Test
    public void soldFontsShowTheirPricesAndALockedFontIsNotCopied() {
        start();
        Font knots = new Knots();
        // Index 2 of the catalogue entry is the price string the store is expected to report.
        String price = StoreCatalogue.find(knots.getId())[2];
        assertEquals(price, FontStore.getPrice(knots));
        // A free font reports an empty price, not null.
        assertEquals("", FontStore.getPrice(new TinyStyle()));

        FontView chosen = choose(knots);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.purchaseLyt).getVisibility());
        assertEquals(price, text(chosen, R.id.thisPriceTv));
        ((EditText) chosen.findViewById(R.id.textEt)).append("locked");
        idle(1500);
        // For a locked font the copied label shows the unlock prompt, and the clipboard must not
        // hold the converted text.
        assertEquals("Unlock to copy & share", text(chosen, R.id.copiedTv));
        assertFalse(knots.convert("locked").converted.equals(clipboard()));
    }

    @Test
    public void buyingFromTheRowAndTheLockDialogStartsAnUnpaidPurchase() {
        start();
        FontView chosen = choose(new Knots());
        // Share on a locked font exposes the buy options. thisLyt buys this font's sku and allLyt
        // buys all_fonts, and each click records one intent.
        chosen.findViewById(R.id.shareBtn).performClick();
        chosen.findViewById(R.id.thisLyt).performClick();
        assertEquals("twinglish", nextStarted().getStringExtra("sku"));
        chosen.findViewById(R.id.allLyt).performClick();
        assertEquals("all_fonts", nextStarted().getStringExtra("sku"));

        // Called directly with a null view; the yes/no dialog is found under the tag "dialog".
        activity.onLockClick(null);
        idle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.stub_yes_no_yesBtn).performClick();
        Intent buy = nextStarted();
        assertEquals("all_fonts", buy.getStringExtra("sku"));
        // The request code is kept so the billing result can be passed back by hand, since
        // Robolectric does not route results between activities built separately.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;

        MockBillingActivity store = Robolectric.buildActivity(MockBillingActivity.class, buy).setup().get();
        store.findViewById(R.id.mock_billing_ok).performClick();
        activity.onActivityResult(requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle(100);
        // Even after the OK click in MockBillingActivity and the result being delivered, AllFonts
        // is expected to stay unpurchased.
        assertFalse(FontStore.isPurchased(new AllFonts()));
    }

    @Test
    public void aCompletedPurchaseUnlocksAFontAndRemoveAdsHidesTheAds() {
        start();
        Font knots = new Knots();
        assertEquals(View.VISIBLE, row(knots).findViewById(R.id.lockIv).getVisibility());
        // Only productId is set, and onPurchaseCompleted is called directly, so no billing flow
        // runs.
        PlayStorePurchase purchase = new PlayStorePurchase();
        purchase.productId = knots.getId();
        activity.onPurchaseCompleted(purchase);
        idle(100);
        assertTrue(FontStore.isPurchased(knots));
        // The row is fetched again after the idle to read its re-rendered lock icon.
        assertEquals(View.GONE, row(knots).findViewById(R.id.lockIv).getVisibility());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adview).getVisibility());
        // The same purchase object is reused with another product id. With no idle before the
        // check, hiding the ad view must happen synchronously.
        purchase.productId = "dk.dormevan.fontsy.remove_ads";
        activity.onPurchaseCompleted(purchase);
        assertEquals(View.GONE, activity.findViewById(R.id.adview).getVisibility());
        assertTrue(Settings.getBoolean("remove_ads_prefs", false));
    }

    @Test
    public void shareRecordsHistoryAndAHistoryTapRestoresTheText() {
        start();
        Font tiny = new TinyStyle();
        FontView chosen = choose(tiny);
        ((EditText) chosen.findViewById(R.id.textEt)).append("hello");
        chosen.findViewById(R.id.shareBtn).performClick();
        assertTrue(ListStateManager.isSharing());
        // History was emptied in setUp, so index 0 is the entry this share created.
        History.Entry entry = History.getInstance().getEntries().get(0);
        assertEquals("hello", entry.getText());
        assertEquals(tiny, entry.getFont());

        View options = chosen.findViewById(R.id.optionsLyt);
        // The options are found by position: the last child of optionsLyt must be the one that
        // opens a chooser, so reordering it breaks this step.
        View more = ((android.view.ViewGroup) options).getChildAt(((android.view.ViewGroup) options).getChildCount() - 1);
        more.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        // Clearing the text and deselecting first makes the history tap responsible for restoring
        // both.
        TextInputManager.clear();
        activity.mFontListView.deselectFont();
        activity.onHistoryClick(null);
        idle(500);
        // Pager page 0 is the history list and page 1 is the font list.
        assertEquals(0, activity.mViewPager.getCurrentItem());
        ListView history = (ListView) activity.mHistoryFragment.getView().findViewById(R.id.fragment_history_list);
        history.performItemClick(history.getChildAt(0), 0, 0);
        idle(1000);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals("hello", TextInputManager.getText());
        assertEquals(tiny, activity.mFontListView.getChosenView().getFont());

        activity.onClearHistoryClick(null);
        idle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The test clicks stub_yes_no_noBtn and then expects both the stored entries and the list
        // adapter to be empty.
        dialog.getView().findViewById(R.id.stub_yes_no_noBtn).performClick();
        assertTrue(History.getInstance().getEntries().isEmpty());
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void theFreeFontFlowUnlocksTheGiftOrShowsTheError() {
        // Installing the Twitter package makes the free-font option show the fragment tagged
        // Rating.TWITTER.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app.getPackageManager()).installPackage(twitter);
        start();
        Font knots = new Knots();
        FontView chosen = choose(knots);
        chosen.findViewById(R.id.freeLyt).performClick();
        idle(100);
        assertEquals(knots, ListStateManager.getGiftFont());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Rating.TWITTER));

        // Request code 5000 with RESULT_CANCELED shows the ERROR_MESSAGE extra as a toast and
        // leaves the gift font locked.
        activity.onActivityResult(5000, Activity.RESULT_CANCELED,
                new Intent().putExtra("TwitterActivity.ERROR_MESSAGE", "No Twitter app"));
        assertEquals("No Twitter app", ShadowToast.getTextOfLatestToast());
        assertFalse(FontStore.isPurchased(knots));

        // RESULT_OK with null data is enough to unlock the gift font, clear it and toast the
        // font's name.
        activity.onActivityResult(5000, Activity.RESULT_OK, null);
        assertTrue(FontStore.isPurchased(knots));
        assertNull(ListStateManager.getGiftFont());
        assertEquals("You unlocked " + knots.getName(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesSharingThenDeselects() {
        start();
        FontView chosen = choose(new TinyStyle());
        ((EditText) chosen.findViewById(R.id.textEt)).append("x");
        chosen.findViewById(R.id.shareBtn).performClick();
        assertTrue(ListStateManager.isSharing());
        // Each back press undoes one level. The first leaves sharing and keeps the chosen row, the
        // second clears the choice, and only the third finishes the activity.
        activity.onBackPressed();
        assertFalse(ListStateManager.isSharing());
        // Integer.MIN_VALUE in the adapter means no row is chosen.
        assertTrue(activity.mFontListView.getFontAdapter().getChosen() != Integer.MIN_VALUE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(Integer.MIN_VALUE, activity.mFontListView.getFontAdapter().getChosen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHistoryPageTurnsBackToTheFonts() {
        start();
        activity.findViewById(R.id.fragment_font_list_historyBtn).performClick();
        idle(500);
        assertEquals(0, activity.mViewPager.getCurrentItem());
        activity.mHistoryFragment.getView().findViewById(R.id.fragment_history_fontsBtn).performClick();
        idle(500);
        assertEquals(1, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void buyAfterAHistoryEntryBuysThatEntrysFont() {
        // Sandwich is shared into history, and two back presses leave sharing and deselect. Knots
        // is chosen before the history tap, so the buy label and sku must follow the entry's font,
        // not the earlier choice.
        start();
        Font sandwich = new Sandwich();
        FontView chosen = choose(sandwich);
        ((EditText) chosen.findViewById(R.id.textEt)).append("abc");
        chosen.findViewById(R.id.shareBtn).performClick();
        activity.onBackPressed();
        activity.onBackPressed();
        choose(new Knots());

        activity.onHistoryClick(null);
        idle(500);
        ListView history = (ListView) activity.mHistoryFragment.getView().findViewById(R.id.fragment_history_list);
        history.performItemClick(history.getChildAt(0), 0, 0);
        idle(1000);
        chosen = activity.mFontListView.getChosenView();
        assertEquals(sandwich, chosen.getFont());
        chosen.findViewById(R.id.shareBtn).performClick();
        assertEquals("Buy " + sandwich.getRealName(), text(chosen, R.id.thisTv));
        chosen.findViewById(R.id.thisLyt).performClick();
        assertEquals(sandwich.getId(), nextStarted().getStringExtra("sku"));
    }

    @Test
    public void thePopupAdComesOnTheFourthStart() throws Exception {
        // The start counter is preset before each start. At 3, no PopupAdActivity may be started
        // within 300 ms; at 4, one must be started within 10 s.
        AdServer.shared().setKind(AdServer.Kind.HTML);
        Settings.putInt("MainActivity.START_COUNTER", 3);
        start();
        assertNull(nextStartedOf("PopupAdActivity", 300));
        Settings.putInt("MainActivity.START_COUNTER", 4);
        start();
        assertNotNull(nextStartedOf("PopupAdActivity", 10000));
    }

    /**
     * Polls until a wall-clock timeout. Each round advances the looper by 50 ms and pops one
     * recorded intent, and any non-matching intent is discarded. Matching on "." plus the simple
     * name excludes classes whose names only end with the same letters.
     */
    private Intent nextStartedOf(String simpleName, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("." + simpleName)) {
                return next;
            }
            // Real sleep gives threads outside the main looper time to progress, which the virtual
            // idle alone does not.
            Thread.sleep(20);
        }
        return null;
    }
}
