/*
 * Amazon Appstore cashier: it registers a purchasing observer whose callbacks come back to this
 * object, turns item data into Product arrays, and forwards purchase outcomes to the parent
 * SubscriptionManager, which supplies the consumable, entitlement and subscription SKU lists.
 * onCreateCashier must run before purchase, getProducts, getPurchases, delete, getPendingPurchases
 * or consume, which otherwise throw. onResumeCashier starts the user-id and item-data requests;
 * readers then block on a lock for up to five seconds until onItemDataResponseSuccessful publishes
 * products and readiness. Purchase records are kept in a PurchaseDataStorage keyed by request id.
 */
package dk.dormevan.one.amazon.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import dk.dormevan.one.google.iap.sdk.IabHelper;
import dk.dormevan.one.google.iap.sdk.IabResult;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;
import dk.dormevan.one.iap.PurchaseFinishedListener;
import dk.dormevan.one.utils.OLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Cashier;
import unnamed.SubscriptionManager;

public class AmazonCashierMixin implements AppPurchasingObserverListener, PurchaseFinishedListener, Cashier {

    private final String TAG = "AmazonCashierMixin";
    /**
     * The context itself cast to SubscriptionManager; it owns the SKU lists and receives every
     * enable, disable and purchase-completed call.
     */
    private final SubscriptionManager parent;
    /**
     * Stays null when the context is not an Activity; that cast failure is only printed.
     */
    private Activity activity;
    private Context context;

    private Product[] products;
    private Object productsLock = new Object();
    private Object initializationLock = new Object();
    /**
     * Null until the first successful item data response sets it to true; the failure callbacks
     * never set it, so waiters in isSetupOk then run out their timeout.
     */
    private Boolean ready;
    /**
     * Longest wait, in milliseconds, used by both isSetupOk and getAllProducts.
     */
    private int TIMEOUT_WAIT = 5000;
    private AppPurchasingObserver.PurchaseDataStorage purchaseDataStorage;
    private AppPurchasingObserver purchasingObserver;
    private IabHelper.OnIabSetupFinishedListener listener;
    /**
     * Set by onCreateCashier and checked by checkCreation before the public purchase methods run.
     */
    boolean created;

    /**
     * A context that is not a SubscriptionManager fails here with a ClassCastException carrying
     * the context's string.
     */
    public AmazonCashierMixin(Context context) {
        this.context = context;
        try {
            this.parent = (SubscriptionManager) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CashierMixin");
        }

        try {
            this.activity = (Activity)context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateCashier() {
        // Storage is built first because the observer takes it; registering with PurchasingManager
        // routes Amazon's responses to the observer, and through setListener to this mixin.
        purchaseDataStorage = new AppPurchasingObserver.PurchaseDataStorage(context, parent);
        purchasingObserver = new AppPurchasingObserver(context, purchaseDataStorage, parent);
        purchasingObserver.setListener(this);
        PurchasingManager.registerObserver(purchasingObserver);
        created = true;
    }

    @Override
    public void onDestroyCashier() {

    }

    @Override
    public void onResumeCashier() {
        Log.i(TAG, "onResume: call initiateGetUserIdRequest");
        // Both requests are asynchronous; successful answers arrive in
        // onGetUserIdResponseSuccessful and onItemDataResponseSuccessful. The set holds the
        // parent's product ids without duplicates.
        PurchasingManager.initiateGetUserIdRequest();

        final Set<String> skus = new HashSet<String>(parent.getProductIds());
        Log.i(TAG, "onResume: call initiateItemDataRequest for skus: "+skus);
        PurchasingManager.initiateItemDataRequest(skus);
    }

    /**
     * Waits once on initializationLock only while ready is unset, then returns ready: true once
     * item data has arrived, null if the five-second wait ran out, false if the thread was
     * interrupted.
     */
    public Boolean isSetupOk() {
        // wait until the item data response has arrived or the timeout passes
        synchronized (initializationLock) {
            if (ready == null) {
                try {
                    initializationLock.wait(TIMEOUT_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return ready;
    }

    /**
     * Same pattern on productsLock: returns the published array, null after a timeout with no
     * products, or an empty array when interrupted.
     */
    public Product[] getAllProducts() {
        // wait for the products from Amazon or the timeout
        synchronized (productsLock) {
            if (products == null) {
                try {
                    productsLock.wait(TIMEOUT_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return new Product[0];
                }
            }
        }
        return products;
    }

    private void checkCreation() {
        if (!created) {
            throw new RuntimeException("Forgot to call method onCreate");
        }
    }

    @Override
    public void onGetUserIdResponseSuccessful(String userId, boolean userIdChanged) {
        Log.i(TAG, "onGetUserIdResponseSuccessful: update display if userId (" + userId + ") user changed from previous stored user (" + userIdChanged + ")");
        // Stored purchases are replayed only when Amazon reports a different user than the one
        // stored before; requests with no stored data or still in SENT state are skipped.
        if (userIdChanged) {
            Set<String> requestIds = purchaseDataStorage.getAllRequestIds();

            Log.i(TAG, "onGetUserIdResponseSuccessful: (" + requestIds.size() + ") saved requestIds");

            for (final String requestId : requestIds) {
                final AppPurchasingObserver.PurchaseData purchaseData = purchaseDataStorage.getPurchaseData(requestId);
                if (purchaseData == null) {
                    Log.i(TAG, "onGetUserIdResponseSuccessful: could NOT find purchaseData for requestId (" + requestId + "), skipping");
                    continue;
                }

                if (purchaseDataStorage.isRequestStateSent(requestId)) {
                    Log.i(TAG, "onGetUserIdResponseSuccessful: have not received purchase response for requestId still in SENT status: requestId (" + requestId + "), skipping");
                    continue;
                }

                Log.d(TAG, "onGetUserIdResponseSuccessful: requestId (" + requestId + ") " + purchaseData);
                final String sku = purchaseData.getSKU();
                if (parent.getConsumableIds().contains(sku)) {
                    // a consumable saved earlier whose purchaseToken is not yet fulfilled gets fulfilled now
                    AppPurchasingObserver.ConsumableSKUData consumableSKUData = purchaseDataStorage.getConsumableSKUData(sku);

                    // An unfulfilled consumable token is only marked fulfilled in storage; an
                    // already fulfilled one just logs its have and consumed counts. SKUs in
                    // neither the consumable nor the entitlement list are ignored.
                    if (!purchaseData.isPurchaseTokenFulfilled()) {
                        Log.i(TAG, "onGetUserIdResponseSuccessful: purchaseToken (" + purchaseData.getPurchaseToken() + ") was NOT fulfilled, fulfilling purchase now");
                        purchaseDataStorage.setPurchaseTokenFulfilled(purchaseData.getPurchaseToken());
                        purchaseDataStorage.setRequestStateFulfilled(requestId);
                    } else {
                        Log.i(TAG, "onGetUserIdResponseSuccessful: for purchaseToken (" + purchaseData.getPurchaseToken() + ") call fulfillSKU on SKU: " + purchaseData.getSKU());
                        int haveQuantity = consumableSKUData.getHaveQuantity();
                        int consumedQuantity = consumableSKUData.getConsumedQuantity();
                        Log.i(TAG, "onGetUserIdResponseSuccessful: call updateOrangesInView, have (" + haveQuantity + ") oranges and consumed (" + consumedQuantity + ") oranges");
                    }
                } else if (parent.getEntitlementIds().contains(sku)){
                    // entitlement SKU: fulfill if the purchaseToken has not been fulfilled,
                    // otherwise only if shouldFulfillSKU says so
                    final String purchaseToken = purchaseData.getPurchaseToken();
                    // onPurchaseResponseSuccess notifies the parent and enables the entitlement
                    // before the token and request are marked fulfilled, so a later replay of this
                    // request takes the shouldFulfillSKU branch.
                    if (!purchaseData.isPurchaseTokenFulfilled()) {

                        Log.i(TAG, "onGetUserIdResponseSuccess: requestId (" + requestId + ") userId (" + userId + ") sku (" + sku + ") purchaseToken (" + purchaseToken + ") was NOT fulfilled, fulfilling purchase now");
                        onPurchaseResponseSuccess(userId, sku, purchaseToken);

                        purchaseDataStorage.setPurchaseTokenFulfilled(purchaseToken);
                        purchaseDataStorage.setRequestStateFulfilled(requestId);
                    } else  if (purchaseDataStorage.shouldFulfillSKU(sku)) {
                        Log.i(TAG, "onGetUserIdResponseSuccess: should fulfill sku (" + sku + ") is true, so fulfilling purchasing now");

                        // The three-argument update only re-enables the entitlement; it does not
                        // report a completed purchase.
                        onPurchaseUpdatesResponseSuccess(userId, sku, purchaseToken);
                    }
                }
            }
        }
    }

    @Override
    public void onItemDataResponseSuccessful(Map<String, Item> itemDataResponse) {
        // Each Item becomes one Product whose id is the item's SKU and whose type is the item
        // type's string form; the map's iteration order sets the array order.
        List<Product> productList = new ArrayList<Product>(itemDataResponse.size());

        for (String sku : itemDataResponse.keySet()) {
            Item item = itemDataResponse.get(sku);
            Product product = new Product();
            product.setTitle(item.getTitle());
            product.setDescription(item.getDescription());
            product.setPrice(item.getPrice());
            product.setProductId(item.getSku());
            product.setType(item.getItemType().toString());
            productList.add(product);
        }

        // Products are published before ready is set, so a thread released by isSetupOk already
        // sees them; notify wakes at most one thread waiting on each lock.
        synchronized (productsLock) {
            products = productList.toArray(new Product[productList.size()]);
            productsLock.notify();
        }

        // notify this mixin that we are ready
        synchronized (initializationLock) {
            ready = true;
            initializationLock.notify();
        }

        // call listener for confirmation
        if (listener != null) {
            // The listener runs after ready is set, so an isSetupOk call made from inside it
            // returns at once.
            listener.onIabSetupFinished(new IabResult(0, "OK"));
        }

        OLog.d("MIXIN onItemDataResponseSuccessful " + products.length);
    }

    @Override
    public void onGetUserIdResponseFailed(String requestId) {
        OLog.d("MIXIN onGetUserIdResponseFailed");
    }

    @Override
    public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> skus) {
        OLog.d("MIXIN onItemDataResponseSuccessfulWithUnavailableSkus");
    }

    @Override
    public void onItemDataResponseFailed(String requestId) {
        OLog.d("MIXIN onItemDataResponseFailed");
    }

    @Override
    public void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken) {
        // A live purchase carries no request id. The parent hears of the purchase first, then the
        // SKU is enabled in each of the entitlement and subscription lists it appears in.
        AmazonPurchase purchase = createPurchase(userId, sku, purchaseToken, null);
        parent.onPurchaseCompleted(purchase);

        if (parent.getEntitlementIds().contains(sku)) {
            parent.enableEntitlementForSKU(sku);
        }

        if (parent.getSubscriptionIds().contains(sku)) {
            parent.enableSubscriptionForSKU(sku);
        }
        OLog.d("MIXIN onPurchaseResponseSuccess");
    }

    /**
     * Builds the purchase handed to the parent or returned by getPurchases; the sandbox flag is
     * read from the observer, so onCreateCashier must have run.
     */
    private AmazonPurchase createPurchase(String userId, String sku, String purchaseToken, String requestId) {
        AmazonPurchase purchase = new AmazonPurchase();
        purchase.productId = sku;
        purchase.purchaseToken = purchaseToken;
        purchase.userId = userId;
        purchase.sandbox = purchasingObserver.isSandboxMode();
        purchase.requestId = requestId;
        return purchase;
    }

    @Override
    public void onPurchaseResponseAlreadyEntitled(String userId, String sku) {
        OLog.d("MIXIN onPurchaseResponseAlreadyEntitled");

        // An already owned SKU is enabled just like a new purchase, but onPurchaseCompleted is not
        // called.
        if (parent.getEntitlementIds().contains(sku)) {
            parent.enableEntitlementForSKU(sku);
        }

        if (parent.getSubscriptionIds().contains(sku)) {
            parent.enableSubscriptionForSKU(sku);
        }
    }

    @Override
    public void onPurchaseResponseInvalidSKU(String requestId, String sku) {
        OLog.d("MIXIN onPurchaseResponseInvalidSKU");
    }

    @Override
    public void onPurchaseResponseFailed(String requestId, String sku) {
        OLog.d("MIXIN onPurchaseResponseFailed");
    }

    @Override
    public void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken) {
        OLog.d("MIXIN onPurchaseUpdatesResponseSuccess");
        // This overload enables entitlements only; subscriptions are handled by the overload
        // carrying isSubscriptionActive.
        if (parent.getEntitlementIds().contains(sku)) {
            parent.enableEntitlementForSKU(sku);
        }
    }

    @Override
    public void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken, boolean isSubscriptionActive) {
        Log.i(TAG, "onPurchaseUpdatesResponseSuccess: for userId (" + userId + ") sku (" + sku + ") purchaseToken (" + purchaseToken + ") isSubscriptionActive (" + isSubscriptionActive + ")");

        // Non-subscription SKUs are ignored; for a subscription the active flag picks enable or
        // disable on every update.
        if (parent.getSubscriptionIds().contains(sku)) {
            if (isSubscriptionActive) {
                parent.enableSubscriptionForSKU(sku);
            } else {
                parent.disableSubscriptionForSKU(sku);
            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String sku) {
        OLog.d("MIXIN onPurchaseUpdatesResponseSuccessRevokedSku");

    }

    @Override
    public void onPurchaseUpdatesResponseFailed(String requestId) {
        OLog.d("MIXIN onPurchaseUpdatesResponseFailed");

    }

    @Override
    public void purchase(String productId) {
        checkCreation();
        String requestId = PurchasingManager.initiatePurchaseRequest(productId);

        // newPurchaseData(requestId) is called inside this log statement, so this line is also
        // where the request's purchase data is created; getRequestState reads its starting state.
        Log.i(TAG, "product: requestId (" + requestId + ") requestState (" + purchaseDataStorage.newPurchaseData(requestId).getRequestState() + ")");
    }

    @Override
    public Product[] getProducts() {
        checkCreation();
        return getAllProducts();
    }

    @Override
    public Purchase[] getPurchases() {
        checkCreation();
        // isSetupOk is called only to wait for item data; its result is ignored. Only records that
        // exist and have left SENT are returned, each with its request id so delete can remove it.
        isSetupOk();

        Set<String> requestIds = purchaseDataStorage.getAllRequestIds();
        List<Purchase> iabPurchases = new ArrayList<Purchase>(requestIds.size());
        for (String requestId: requestIds) {
            AppPurchasingObserver.PurchaseData data = purchaseDataStorage.getPurchaseData(requestId);
            if (data != null && !purchaseDataStorage.isRequestStateSent(requestId)) {
                String sku = data.getSKU();
                AmazonPurchase purchase = createPurchase(data.getUserId(), sku, data.getPurchaseToken(), data.getRequestId());
                iabPurchases.add(purchase);
            }
        }
        return iabPurchases.toArray(new Purchase[iabPurchases.size()]);
    }

    @Override
    public void delete(Purchase purchase) {
        checkCreation();
        isSetupOk();

        // The record is removed by the request id that only AmazonPurchase carries; any other
        // Purchase type throws ClassCastException at this cast.
        purchaseDataStorage.removePurchaseData(((AmazonPurchase) purchase).requestId);
    }

    @Override
    public void setSetupListener(IabHelper.OnIabSetupFinishedListener listener) {
        // notified once the item data has arrived
        this.listener = listener;
    }

    @Override
    public void setBase64EncodedPublicKey(String publicKey) {
        // not needed on Amazon
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no need for this on Amazon platform
    }

    public Purchase[] getPendingPurchases() {
        checkCreation();
        isSetupOk();

        // Returns the same array as getPurchases, after the same setup wait.
        return getPurchases();
    }

    @Override
    public void consume(Purchase purchase) {
        checkCreation();
        isSetupOk();

        String sku = purchase.productId;
        // Only consumable SKUs change: the stored counts consume the parent's quantity for that
        // SKU and are saved back; any other SKU is left untouched.
        if (parent.getConsumableIds().contains(sku)) {

            AppPurchasingObserver.ConsumableSKUData consumableSKUData = purchaseDataStorage.getConsumableSKUData(purchase.productId);
            consumableSKUData.consume(parent.getQuantity(purchase.productId));
            purchaseDataStorage.saveConsumableSKUData(consumableSKUData);
        }

    }

}
