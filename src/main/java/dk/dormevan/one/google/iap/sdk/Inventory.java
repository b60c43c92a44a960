/*
 * Map of owned purchases filled by queryInventory and read by sku.
 */
package dk.dormevan.one.google.iap.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that Google Play reported as owned, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        // One entry per sku: a later purchase of the same sku replaces the earlier one.
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * @return the owned purchase of this sku, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
