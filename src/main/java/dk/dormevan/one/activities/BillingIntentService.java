/*
 * Abstract IntentService base that combines purchase-finished callbacks with the cashier and
 * subscription-manager contracts, leaving all their methods to subclasses.
 */
package dk.dormevan.one.activities;

import android.app.IntentService;

import dk.dormevan.one.iap.PurchaseFinishedListener;
import unnamed.Cashier;
import unnamed.SubscriptionManager;

public abstract class BillingIntentService extends IntentService implements PurchaseFinishedListener, Cashier, SubscriptionManager {

    protected BillingIntentService() {
        super(null);
    }
}
