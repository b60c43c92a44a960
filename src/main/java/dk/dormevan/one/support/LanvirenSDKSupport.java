/*
 * Starts a Lanviren session for each created activity and reports every purchase as one Lanviren
 * event. The key and secret are read from string resources once, when the class is initialized,
 * and both calls use the same key.
 */
package dk.dormevan.one.support;

import android.app.Activity;
import android.app.Application;

import com.lanviren.sdk.Lanviren;

import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.utils.OneResources;

import unnamed.CashierLifecycleListener;
import unnamed.StringResourceIds;

/**
 * Lanviren integration
 */
public class LanvirenSDKSupport implements CashierLifecycleListener {
    /**
     * These static fields are filled when the class is first initialized, so resources must
     * already be readable then, for example when SupportsProxy builds its list.
     */
    final static String API_KEY = OneResources.getString(StringResourceIds.lanviren_api_key);
    final static String SECRET = OneResources.getString(StringResourceIds.lanviren_secret);

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // This runs on every onCreate, so a session start is issued for each activity that is
        // created.
        Lanviren.startSession(activity, API_KEY, SECRET);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPurchase(Product product, PlayStorePurchase data) {
        // The event name is followed by alternating key and value arguments, and the quantity is
        // fixed at 1.
        Lanviren.event(
                "__iap__",
                "ps", API_KEY,
                // –Google Play product ID
                "pk", product.getProductId(),
                // –Product name
                "pn", product.getDescription(),
                // –Price currency code
                "pcc", product.getPriceCurrencyCode(),
                // –Product quantity
                "pq", 1,
                // –Price per unit
                "pp", product.getNetEarning(),
                // –Revenue
                "r", product.getRawPrice()
        );
    }
}
