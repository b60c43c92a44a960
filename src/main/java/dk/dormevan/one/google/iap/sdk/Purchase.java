/*
 * Parses one purchase-data JSON string from Google Play, keeping the raw string and its signature
 * alongside the extracted fields.
 */
package dk.dormevan.one.google.iap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the purchase data JSON, parsed, and its signature.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;
    private final String developerPayload;
    private final int purchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws JSONException, which queryInventory turns into an IabException.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // The raw string is kept unchanged because the signature covers exactly these characters.
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives an empty string for a missing key. optInt below gives 0, so a purchase
        // with no purchaseState reads as purchased.
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
        this.developerPayload = json.optString("developerPayload");
        this.purchaseState = json.optInt("purchaseState");
    }

    /**
     * 0 purchased, 1 cancelled, 2 refunded.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
