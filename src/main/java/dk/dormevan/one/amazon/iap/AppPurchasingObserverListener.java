/*
 * The callbacks AppPurchasingObserver calls, one for each kind of answer and outcome. Failures
 * carry the request id; successes carry the user and the sku.
 */
package dk.dormevan.one.amazon.iap;

import com.amazon.inapp.purchasing.Item;

import java.util.Map;
import java.util.Set;

/**
 * What AppPurchasingObserver makes of the Appstore's answers.
 */
public interface AppPurchasingObserverListener {

    /**
     * userIdChanged is true when the id differs from the stored one, including when no id was
     * stored before.
     */
    void onGetUserIdResponseSuccessful(String userId, boolean userIdChanged);

    void onGetUserIdResponseFailed(String requestId);

    void onItemDataResponseSuccessful(Map<String, Item> itemDataResponse);

    void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> skus);

    void onItemDataResponseFailed(String requestId);

    /**
     * Called after the purchase is stored as RECEIVED and before its token and request are marked
     * fulfilled.
     */
    void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken);

    void onPurchaseResponseAlreadyEntitled(String userId, String sku);

    void onPurchaseResponseInvalidSKU(String requestId, String sku);

    void onPurchaseResponseFailed(String requestId, String sku);

    void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken);

    /**
     * Used for subscription skus. The observer always passes true for isSubscriptionActive.
     */
    void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken,
            boolean isSubscriptionActive);

    void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String sku);

    void onPurchaseUpdatesResponseFailed(String requestId);
}
