/*
 * Holds one Google Play purchase: the raw purchase JSON, its signature and its developer payload.
 * The product id is parsed lazily from that JSON on first request. The Gson instance is transient,
 * so it is not serialized with the purchase.
 */
package dk.dormevan.one.google.iap;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.dormevan.one.iap.Purchase;

/**
 * Purchase data returned from Google Play
 */
public class PlayStorePurchase extends Purchase {

    /**
     * Fields parsed from the raw purchase data JSON
     */
    public static class PurchaseData {
        public String orderId;
        public String packageName;
        public String productId;
    }

    private final transient Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    public String dataSignature;

    public String developerPayload;

    public String purchaseData;

    /**
     * Null until getProductId first parses purchaseData; later calls reuse it even if purchaseData
     * changes.
     */
    private PurchaseData parsedPurchaseData;

    public String getProductId() {
        init();
        return parsedPurchaseData.productId;
    }

    private void init() {
        if (parsedPurchaseData == null) {
            parsedPurchaseData = gson.fromJson(purchaseData, PurchaseData.class);
        }
    }

    /**
     * Useful to print purchase
     */
    public String toString() {
        return productId + " " + purchaseToken + " " + orderId + " "
                + developerPayload + " " + purchaseData + " " + dataSignature;
    }
}
