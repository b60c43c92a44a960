// Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the members the
// app calls. PurchasingManager is a stand-in Appstore that answers from standin.StoreCatalogue.
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Receives the Appstore's answers on the main thread; each does nothing unless overridden.
 */
public abstract class BasePurchasingObserver {

    public BasePurchasingObserver(Context context) {
    }

    public void onSdkAvailable(boolean isSandboxMode) {
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
    }

    public void onItemDataResponse(ItemDataResponse response) {
    }

    public void onPurchaseResponse(PurchaseResponse response) {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
    }
}
