// Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the members the
// app calls. PurchasingManager is a stand-in Appstore that answers from standin.StoreCatalogue.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.StoreCatalogue;

/**
 * A stand-in Appstore: it answers each request later on the main thread, through the registered
 * observer. A purchase comes back FAILED unless a test's own call set the sku paid.
 */
public final class PurchasingManager {

    /**
     * Every answer carries this fixed id, where the real Appstore returns the signed-in customer's
     * id.
     */
    static final String USER_ID = "standin-user";

    private static BasePurchasingObserver observer;

    private PurchasingManager() {
    }

    public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        answer(new Runnable() {
            @Override
            public void run() {
                purchasingObserver.onSdkAvailable(true);
            }
        });
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = nextRequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(requestId,
                        GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
            }
        });
        return requestId;
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        final String requestId = nextRequestId();
        final Map<String, Item> items = new HashMap<String, Item>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            String[] p = StoreCatalogue.find(sku);
            if (p == null) {
                unavailable.add(sku);
            } else {
                // Items come only from the catalogue and are typed SUBSCRIPTION or ENTITLED, never
                // CONSUMABLE as the real SDK can report.
                items.put(sku, new Item(sku, type(p), p[2], p[3], p[4]));
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(requestId, unavailable.isEmpty()
                        ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
                        : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
                        items, unavailable));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = nextRequestId();
        // Paid state is read when the request is made, not when the answer is posted, and the
        // token is "token." plus the sku rather than one the store issues.
        String[] p = StoreCatalogue.find(sku);
        final PurchaseResponse response;
        if (p == null) {
            response = new PurchaseResponse(requestId, USER_ID,
                    PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null);
        } else if (StoreCatalogue.isPaid(sku)) {
            response = new PurchaseResponse(requestId, USER_ID,
                    PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
                    new Receipt(sku, type(p), "token." + sku));
        } else {
            response = new PurchaseResponse(requestId, USER_ID,
                    PurchaseResponse.PurchaseRequestStatus.FAILED, null);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    /**
     * Answers every paid sku at once, whatever the offset.
     */
    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        final String requestId = nextRequestId();
        final Set<Receipt> receipts = new HashSet<Receipt>();
        for (String[] p : StoreCatalogue.PRODUCTS) {
            if (StoreCatalogue.isPaid(p[0])) {
                receipts.add(new Receipt(p[0], type(p), "token." + p[0]));
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                // Revoked skus always come back empty here.
                observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
                        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
                        new HashSet<String>()));
            }
        });
        return requestId;
    }

    private static Item.ItemType type(String[] product) {
        return "subs".equals(product[1]) ? Item.ItemType.SUBSCRIPTION : Item.ItemType.ENTITLED;
    }

    private static String nextRequestId() {
        return UUID.randomUUID().toString();
    }

    private static void answer(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
