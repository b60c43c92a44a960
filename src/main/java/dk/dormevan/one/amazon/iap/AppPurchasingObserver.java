/*
 * Bridges the Appstore purchasing SDK to the app. BasePurchasingObserver callbacks arrive here,
 * are branched on their status, and are passed on to a single AppPurchasingObserverListener.
 * PurchaseDataStorage records each purchase request and each consumable count in private
 * SharedPreferences. Once a user-id answer arrives, the user is saved and then every purchase
 * update is requested from the beginning, so the listener next receives all held receipts and
 * revoked skus. A successful purchase's record is written as RECEIVED and later marked FULFILLED,
 * with the listener called between the two. The observer and the storage share one
 * SubscriptionManager to tell subscriptions and consumables apart.
 */
package dk.dormevan.one.amazon.iap;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import unnamed.SubscriptionManager;

/**
 * Turns the Appstore's answers into AppPurchasingObserverListener callbacks and keeps the
 * purchase records in PurchaseDataStorage current.
 */
public class AppPurchasingObserver extends BasePurchasingObserver {

    /**
     * A purchase request is SENT until the Appstore answers, RECEIVED once a successful answer is
     * stored, and FULFILLED once the app has been told.
     */
    public enum RequestState {
        /**
         * Stored with each PurchaseData. shouldFulfillSKU counts only FULFILLED records, so a
         * record left at RECEIVED does not re-enable its sku.
         */
        SENT, RECEIVED, FULFILLED
    }

    /**
     * Records are keyed by request id, so the record written on success replaces any SENT record
     * that newPurchaseData made for the same request.
     */
    private final PurchaseDataStorage storage;
    private final SubscriptionManager manager;
    /**
     * This must be set before the first Appstore callback, because every response handler calls it
     * without a null check.
     */
    private AppPurchasingObserverListener listener;
    /**
     * This stays false until onSdkAvailable reports otherwise.
     */
    private boolean sandboxMode;

    public AppPurchasingObserver(Context context, PurchaseDataStorage storage,
            SubscriptionManager manager) {
        super(context);
        this.storage = storage;
        this.manager = manager;
    }

    public void setListener(AppPurchasingObserverListener listener) {
        this.listener = listener;
    }

    public boolean isSandboxMode() {
        return sandboxMode;
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        sandboxMode = isSandboxMode;
    }

    /**
     * A known user also gets the purchase updates asked for.
     */
    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
        if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            String userId = response.getUserId();
            // saveUserId stores the id and also reports whether it differs from the previous one.
            // The listener hears this before the updates request is sent.
            listener.onGetUserIdResponseSuccessful(userId, storage.saveUserId(userId));
            // Offset.BEGINNING asks for every receipt, so each time a user id arrives, all held
            // purchases are reported again through onPurchaseUpdatesResponse.
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        } else {
            listener.onGetUserIdResponseFailed(response.getRequestId());
        }
    }

    /**
     * Unavailable skus are reported first; the available items still count as a success.
     */
    @Override
    public void onItemDataResponse(ItemDataResponse response) {
        switch (response.getItemDataRequestStatus()) {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                listener.onItemDataResponseSuccessfulWithUnavailableSkus(response.getUnavailableSkus());
                // fall through
            case SUCCESSFUL:
                listener.onItemDataResponseSuccessful(response.getItemData());
                break;
            default:
                // Any other status passes only the request id, with no item data.
                listener.onItemDataResponseFailed(response.getRequestId());
        }
    }

    /**
     * A successful purchase is stored before the listener hears of it and marked fulfilled after,
     * so one that the app never got can be fulfilled later. Any other answer drops the request's
     * record; the Appstore names no sku then.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        String requestId = response.getRequestId();
        String userId = response.getUserId();
        Receipt receipt = response.getReceipt();
        // A non-success answer can come without a receipt, which leaves sku null. The SUCCESSFUL
        // branch assumes a receipt is present and reads its token directly.
        String sku = receipt == null ? null : receipt.getSku();
        switch (response.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                String token = receipt.getPurchaseToken();
                // Written with commit, so the RECEIVED record is on disk before the listener can
                // act on the purchase.
                storage.savePurchaseData(requestId, userId, sku, token);
                listener.onPurchaseResponseSuccess(userId, sku, token);
                // This runs before setRequestStateFulfilled. Each call reloads the record from
                // storage, so the purchaseTokenFulfilled flag saved here survives the state
                // change. For a consumable, this is the step that raises its count.
                storage.setPurchaseTokenFulfilled(token);
                storage.setRequestStateFulfilled(requestId);
                break;
            case ALREADY_ENTITLED:
                // The record is dropped so that no SENT record lingers for a request that will
                // never succeed.
                storage.removePurchaseData(requestId);
                listener.onPurchaseResponseAlreadyEntitled(userId, sku);
                break;
            case INVALID_SKU:
                storage.removePurchaseData(requestId);
                listener.onPurchaseResponseInvalidSKU(requestId, sku);
                break;
            default:
                storage.removePurchaseData(requestId);
                listener.onPurchaseResponseFailed(requestId, sku);
        }
    }

    /**
     * Each held receipt enables its sku; a subscription among them is active.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        String userId = response.getUserId();
        // On failure, nothing is reported per sku, and the early return also skips the revoked
        // skus.
        if (response.getPurchaseUpdatesRequestStatus()
                != PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
            listener.onPurchaseUpdatesResponseFailed(response.getRequestId());
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            String sku = receipt.getSku();
            // Subscription skus use the four-argument overload, always with active true, since
            // only held receipts appear here. Other skus use the three-argument overload.
            if (manager.getSubscriptionIds().contains(sku)) {
                listener.onPurchaseUpdatesResponseSuccess(userId, sku, receipt.getPurchaseToken(),
                        true);
            } else {
                listener.onPurchaseUpdatesResponseSuccess(userId, sku, receipt.getPurchaseToken());
            }
        }
        // Revocations are reported only after all held receipts from the same response.
        for (String sku : response.getRevokedSkus()) {
            listener.onPurchaseUpdatesResponseSuccessRevokedSku(userId, sku);
        }
    }

    /**
     * The purchase requests and consumable counts, kept across restarts in the app's own
     * preferences.
     */
    public static class PurchaseDataStorage {

        /**
         * Key prefix for request records. Request id abc is stored under request.abc as Gson JSON.
         */
        private static final String REQUEST = "request.";
        /**
         * Key prefix for consumable counts, with one JSON entry per sku.
         */
        private static final String CONSUMABLE = "consumable.";
        private static final String USER_ID = "userId";

        private final SharedPreferences prefs;
        private final SubscriptionManager manager;
        private final Gson gson = new Gson();

        public PurchaseDataStorage(Context context, SubscriptionManager manager) {
            // The file is named after the observer and is separate from the default preferences
            // that Settings uses.
            this.prefs = context.getSharedPreferences("AppPurchasingObserver", Context.MODE_PRIVATE);
            this.manager = manager;
        }

        /**
         * @return whether this user differs from the one stored before
         */
        boolean saveUserId(String userId) {
            // userId must not be null. On the first call no id is stored, so the result is true.
            // Saving u1 and then u1 again returns false the second time.
            boolean changed = !userId.equals(prefs.getString(USER_ID, null));
            prefs.edit().putString(USER_ID, userId).commit();
            return changed;
        }

        public Set<String> getAllRequestIds() {
            Set<String> requestIds = new HashSet<String>();
            // Every key is scanned. Consumable and userId keys fail the prefix test. For
            // request.abc, the text after the eight-character prefix gives abc.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(REQUEST)) {
                    requestIds.add(key.substring(REQUEST.length()));
                }
            }
            return requestIds;
        }

        /**
         * @return the stored record, or null when there is none
         */
        public PurchaseData getPurchaseData(String requestId) {
            // Gson returns null for a null string, which is how a missing key becomes the null
            // result.
            return gson.fromJson(prefs.getString(REQUEST + requestId, null), PurchaseData.class);
        }

        /**
         * Stores a new record for a request just sent.
         */
        public PurchaseData newPurchaseData(String requestId) {
            // The record starts in SENT with only its request id, and it is committed before being
            // returned.
            PurchaseData data = new PurchaseData(requestId);
            save(data);
            return data;
        }

        void savePurchaseData(String requestId, String userId, String sku, String purchaseToken) {
            // A fresh object is built, so any earlier record of this request is replaced, and its
            // purchaseTokenFulfilled flag goes back to false.
            PurchaseData data = new PurchaseData(requestId);
            data.userId = userId;
            data.sku = sku;
            data.purchaseToken = purchaseToken;
            data.requestState = RequestState.RECEIVED;
            save(data);
        }

        private void save(PurchaseData data) {
            // commit blocks until the write finishes, so the record is already stored when the
            // method returns.
            prefs.edit().putString(REQUEST + data.requestId, gson.toJson(data)).commit();
        }

        public void removePurchaseData(String requestId) {
            prefs.edit().remove(REQUEST + requestId).commit();
        }

        public boolean isRequestStateSent(String requestId) {
            PurchaseData data = getPurchaseData(requestId);
            // Also false for an unknown request, and for requests that are RECEIVED or FULFILLED.
            return data != null && data.requestState == RequestState.SENT;
        }

        public void setRequestStateFulfilled(String requestId) {
            PurchaseData data = getPurchaseData(requestId);
            // An unknown request, such as one already removed, is ignored.
            if (data != null) {
                data.requestState = RequestState.FULFILLED;
                save(data);
            }
        }

        /**
         * Marks the records of this token fulfilled. A consumable gains the quantity bought once,
         * when its record is first fulfilled.
         */
        public void setPurchaseTokenFulfilled(String purchaseToken) {
            // Every record carrying this token is updated, not only the current request's.
            // purchaseToken must not be null.
            for (String requestId : getAllRequestIds()) {
                PurchaseData data = getPurchaseData(requestId);
                // The flag is set and saved before the count changes, so a repeated call with the
                // same token adds nothing more.
                if (purchaseToken.equals(data.purchaseToken) && !data.purchaseTokenFulfilled) {
                    data.purchaseTokenFulfilled = true;
                    save(data);
                    if (manager.getConsumableIds().contains(data.sku)) {
                        ConsumableSKUData consumable = getConsumableSKUData(data.sku);
                        // Example: a haveQuantity of 2 plus a getQuantity of 5 for the sku gives
                        // 7. consumedQuantity is left unchanged.
                        consumable.haveQuantity += manager.getQuantity(data.sku);
                        saveConsumableSKUData(consumable);
                    }
                }
            }
        }

        /**
         * True when the current user holds a fulfilled purchase of this sku, so it is enabled
         * again; another user's purchase does not count.
         */
        public boolean shouldFulfillSKU(String sku) {
            // When no user is stored yet, the null check below fails every record, so the result
            // is false.
            String userId = prefs.getString(USER_ID, null);
            for (String requestId : getAllRequestIds()) {
                PurchaseData data = getPurchaseData(requestId);
                if (sku.equals(data.sku) && userId != null && userId.equals(data.userId)
                        && data.requestState == RequestState.FULFILLED) {
                    return true;
                }
            }
            return false;
        }

        public ConsumableSKUData getConsumableSKUData(String sku) {
            ConsumableSKUData data = gson.fromJson(prefs.getString(CONSUMABLE + sku, null),
                    ConsumableSKUData.class);
            // A sku with no stored counts gets a new zero record, which is not written until
            // saveConsumableSKUData is called.
            return data != null ? data : new ConsumableSKUData(sku);
        }

        public void saveConsumableSKUData(ConsumableSKUData data) {
            // Overwrites the whole entry for the sku with both counts.
            prefs.edit().putString(CONSUMABLE + data.sku, gson.toJson(data)).commit();
        }
    }

    /**
     * One purchase request as stored.
     */
    public static class PurchaseData {

        /**
         * The field names are the JSON keys that Gson writes under request.<id>. Renaming a field
         * leaves that field unread in records already stored.
         */
        private final String requestId;
        private String sku;
        private String userId;
        private String purchaseToken;
        /**
         * Set only once, by setPurchaseTokenFulfilled, so a consumable's quantity is not added
         * twice.
         */
        private boolean purchaseTokenFulfilled;
        /**
         * New records start as SENT. savePurchaseData sets RECEIVED, and setRequestStateFulfilled
         * sets FULFILLED.
         */
        private RequestState requestState = RequestState.SENT;

        PurchaseData(String requestId) {
            this.requestId = requestId;
        }

        public String getSKU() {
            return sku;
        }

        public String getUserId() {
            return userId;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public boolean isPurchaseTokenFulfilled() {
            return purchaseTokenFulfilled;
        }

        public RequestState getRequestState() {
            return requestState;
        }
    }

    /**
     * How many of a consumable the user has and has used.
     */
    public static class ConsumableSKUData {

        /**
         * Gson writes these fields under consumable.<sku>, and sku picks the key when the record
         * is saved.
         */
        private final String sku;
        private int haveQuantity;
        private int consumedQuantity;

        ConsumableSKUData(String sku) {
            this.sku = sku;
        }

        public int getHaveQuantity() {
            return haveQuantity;
        }

        public int getConsumedQuantity() {
            return consumedQuantity;
        }

        /**
         * This changes only the object; nothing is stored until saveConsumableSKUData. No check is
         * made against haveQuantity: with 1 held, consume(3) leaves -2 held and 3 consumed.
         */
        public void consume(int quantity) {
            haveQuantity -= quantity;
            consumedQuantity += quantity;
        }
    }
}
