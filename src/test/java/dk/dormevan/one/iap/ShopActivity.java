/*
 * The id lists are static, so they are shared by every instance and by every test, and reset
 * replaces them wholesale. getProductIds joins the two lists, while setups, completed and
 * purchasesMillis record per instance what the cashier reported. The subscription and entitlement
 * hooks do nothing, valueForParentSKU gives null, and getQuantity is always 1.
 */
package dk.dormevan.one.iap;

import android.os.Bundle;

import dk.dormevan.fontsy.activities.AdHocBillingActivity;
import dk.dormevan.one.google.iap.sdk.IabHelper;
import dk.dormevan.one.google.iap.sdk.IabResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Cashier host for the billing tests, joined like MainActivity: the setup listener is given
 * before onCreate and asks for the purchases, and completed purchases are recorded.
 */
public class ShopActivity extends AdHocBillingActivity {

    public static List<String> consumables = new ArrayList<String>();
    public static List<String> entitlements = new ArrayList<String>();
    /**
     * Holds one entry per setup callback; the tests expect exactly one.
     */
    public final List<IabResult> setups = new ArrayList<IabResult>();
    public final List<Purchase> completed = new ArrayList<Purchase>();
    /**
     * Milliseconds taken by the getPurchases call inside the setup callback; it stays 0 when the
     * setup fails.
     */
    public long purchasesMillis;

    public static void reset(String... entitlementIds) {
        // New lists replace the old ones rather than clearing them, so a list handed out earlier
        // by getConsumableIds or getEntitlementIds keeps its old contents.
        consumables = new ArrayList<String>();
        entitlements = new ArrayList<String>(Arrays.asList(entitlementIds));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the listener is already in place for whatever the base
        // onCreate starts.
        setSetupListener(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                setups.add(result);
                if (result.isSuccess()) {
                    long start = System.currentTimeMillis();
                    // Timed so the test can check that asking for purchases from inside the setup
                    // callback doesn't block.
                    getPurchases();
                    purchasesMillis = System.currentTimeMillis() - start;
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<String> getConsumableIds() {
        // Returns the static list itself, not a copy, so changes made through it reach every
        // instance.
        return consumables;
    }

    @Override
    public List<String> getProductIds() {
        // Consumables come first, then entitlements; a new list is built on each call, so callers
        // can change it without touching the static lists.
        List<String> ids = new ArrayList<String>(consumables);
        ids.addAll(entitlements);
        return ids;
    }

    @Override
    public List<String> getEntitlementIds() {
        return entitlements;
    }

    @Override
    public List<String> getSubscriptionIds() {
        return new ArrayList<String>();
    }

    @Override
    public void enableSubscriptionForSKU(String sku) {
    }

    @Override
    public void enableEntitlementForSKU(String sku) {
    }

    @Override
    public void disableSubscriptionForSKU(String sku) {
    }

    @Override
    public String valueForParentSKU(String sku) {
        return null;
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        completed.add(purchase);
    }

    @Override
    public int getQuantity(String sku) {
        return 1;
    }
}
