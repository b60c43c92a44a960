/*
 * Checks what FontsyApplication wires up: crash reporting, analytics, install tracking, Facebook
 * events and Lanviren sessions. It also covers purchases fanned out through SupportsProxy, the
 * device id sent when only placeholder identifiers exist, version-update detection and the
 * installer-based store choice. Each test gets a new LanvirenServer reached through the
 * lanviren.api_url property, and a bare Activity is built to make the app send its session.
 * Requests arrive from the app's own threads, so the tests wait up to 10 s for them.
 */
package dk.dormevan.fontsy.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.lanviren.sdk.ApSingleton;
import com.lanviren.sdk.Installation;
import com.mobileapptracker.MobileAppTracker;

import dk.dormevan.one.applications.OneApplication;
import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.support.SupportsProxy;
import dk.dormevan.one.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.lanviren.LanvirenServer;
import unnamed.InstallerSourceChecker;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    private LanvirenServer server;

    @Before
    public void startServer() throws Exception {
        server = new LanvirenServer();
        // The server checks each request's signature against the secret registered for this key.
        server.addApp("YOUR_LANVIREN_API_KEY", "YOUR_LANVIREN_SECRET");
        System.setProperty("lanviren.api_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("lanviren.api_url");
    }

    @Test
    public void startingAnActivityRunsEverySupport() throws Exception {
        // BugSense and the analytics tracker are set when the application is created, before any
        // activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FontsyApplication);
        assertEquals("YOUR_BUGSENSE_KEY", BugSenseHandler.apiKey);
        Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).trackers.get(0);
        assertEquals("YOUR_GA_TRACKING_ID", tracker.trackingId);

        // Only after an activity has started are the tracker id, the Facebook activation and the
        // Lanviren session expected.
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals("YOUR_MAT_ADVERTISER_ID", MobileAppTracker.getInstance().advertiserId);
        assertTrue(AppEventsLogger.activations.contains("YOUR_FACEBOOK_APP_ID"));
        // Waits up to 10 s for a request of this kind. signatureValid means it was signed with the
        // registered secret, and token carries the API key.
        LanvirenServer.Request session = server.await("session", 10000);
        assertNotNull(session);
        assertTrue(session.signatureValid);
        assertEquals("YOUR_LANVIREN_API_KEY", session.params.get("token"));
        assertEquals("dk.dormevan.fontsy", session.params.get("package"));
        assertFalse(session.params.get("device_id").isEmpty());
    }

    @Test
    public void aPurchaseReachesTheSupports() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // price_amount_micros 1990000 divided by 1,000,000 gives the 1.99 that the r parameter,
        // the tracker action and the Facebook purchase all carry.
        Product product = new Gson().fromJson("{\"productId\":\"Knots\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"title\":\"Knots\",\"description\":\"The Knots font\",\"price_amount_micros\":1990000,"
                + "\"price_currency_code\":\"USD\"}", Product.class);
        PlayStorePurchase purchase = new PlayStorePurchase();
        purchase.orderId = "order-1";

        SupportsProxy.getInstance().onPurchase(product, purchase);

        LanvirenServer.Request event = server.await("event", 10000);
        assertNotNull(event);
        assertTrue(event.signatureValid);
        assertEquals("__iap__", event.params.get("name"));
        assertEquals("Knots", event.params.get("pk"));
        assertEquals("The Knots font", event.params.get("pn"));
        assertEquals("USD", event.params.get("pcc"));
        assertEquals("1", event.params.get("pq"));
        assertEquals("1.99", event.params.get("r"));
        // The test expects pp to be 1.393, which is 0.7 × 1.99; it compares with a tolerance
        // because the value is parsed as a double.
        assertEquals(1.393, Double.parseDouble(event.params.get("pp")), 1e-9);
        // The tracker action reads as purchase, quantity, price, currency, then order id.
        assertTrue(MobileAppTracker.getInstance().actions.contains("purchase 1 1.99 USD order-1"));
        assertTrue(AppEventsLogger.purchases.contains("YOUR_FACEBOOK_APP_ID 1.99 USD"));
    }

    @Test
    public void withPlaceholderMacsAndTheSharedAndroidIdEverySessionCarriesTheInstallId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device of today without Play services or a phone: the shared Android ID, and the
        // placeholder that the platform reports for each MAC.
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "9774d56d682e549c");
        WifiInfo wifi = Shadow.newInstanceOf(WifiInfo.class);
        ((ShadowWifiInfo) Shadow.extract(wifi)).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
        // The identifiers found by earlier tests are forgotten.
        ApSingleton singleton = ApSingleton.getInstance(app);
        singleton.ctx = app;
        singleton.info = null;
        singleton.playStoreAvailable = false;
        // All identifiers blank, with the shared Android ID and placeholder MACs above: both
        // sessions are expected to fall back to the APID keyspace.
        singleton.AIFA = singleton.ANDI = singleton.IMEI = singleton.MAC1 = singleton.BMAC = singleton.APID = "";

        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();

        // Polls the recorded requests until two arrive or 10 s pass. Both must carry the same
        // install id, so the id stays stable across sessions.
        for (long end = System.currentTimeMillis() + 10000; server.requests.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(2, server.requests.size());
        for (LanvirenServer.Request session : server.requests) {
            assertEquals(Installation.APID(app), session.params.get("device_id"));
            assertEquals("APID", session.params.get("keyspace"));
        }
    }

    @Test
    public void aSignatureWithAnotherSecretIsRefused() throws Exception {
        // Re-registering the key with a different secret means the app's signature no longer
        // checks out on the server.
        server.addApp("YOUR_LANVIREN_API_KEY", "another secret");
        Robolectric.buildActivity(Activity.class).setup();
        LanvirenServer.Request session = server.await("session", 10000);
        assertFalse(session.signatureValid);
    }

    public static class CountingApplication extends FontsyApplication {
        int updates;

        @Override
        public void onVersionUpdate(int oldVersion, int newVersion) {
            updates++;
        }
    }

    @Test
    @Config(application = CountingApplication.class)
    public void anOlderStoredVersionCallsOnVersionUpdateOnce() {
        CountingApplication app = (CountingApplication) RuntimeEnvironment.getApplication();
        assertEquals(0, app.updates);
        // The stored version is set 5 above the current one. The first manual onCreate sees the
        // difference and calls onVersionUpdate once; the second sees none, so the count stays 1.
        Settings.putInt("applications.OneApplication.APP_VERSION", OneApplication.getAppVersion() + 5);
        app.onCreate();
        app.onCreate();
        assertEquals(1, app.updates);
    }

    @Test
    public void installerSourceDecidesTheStore() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        assertTrue(InstallerSourceChecker.isInstalledFromGoogle());
        assertFalse(InstallerSourceChecker.isInstalledFromAmazon());
        assertEquals(Uri.parse("market://details?id=" + pkg), OneApplication.getMarketUri());

        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(pkg, "com.amazon.venezia");
        assertFalse(InstallerSourceChecker.isInstalledFromGoogle());
        assertTrue(InstallerSourceChecker.isInstalledFromAmazon());

        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(pkg, null);
        assertFalse(InstallerSourceChecker.isInstalledFromGoogle());
        assertFalse(InstallerSourceChecker.isInstalledFromAmazon());
        assertEquals(null, OneApplication.getMarketUri());
    }
}
