/*
 * Abstract database-backed intent service that adds the cashier and subscription-manager contracts
 * without implementing any of their methods.
 */
package dk.dormevan.one.activities;

import dk.dormevan.one.data.OneDatabaseHelper;
import dk.dormevan.one.services.OneIntentService;
import unnamed.Cashier;
import unnamed.SubscriptionManager;

public abstract class CashierIntentService<T extends OneDatabaseHelper> extends OneIntentService<T>  implements Cashier, SubscriptionManager {
}
