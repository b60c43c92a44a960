package dk.dormevan.one.services;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import dk.dormevan.one.amazon.iap.AmazonCashierMixin;
import dk.dormevan.one.data.OneDatabaseHelper;
import dk.dormevan.one.google.iap.PlayStoreCashierMixin;

import unnamed.Cashier;
import unnamed.InstallerSourceChecker;
import unnamed.SubscriptionManager;

/**
 * Picks the Play Store or the Amazon cashier depending on where the app was installed from.
 *
 * @param <T> the type of the DatabaseHelper
 */
public abstract class CashierService<T extends OneDatabaseHelper> extends OrmLiteBaseService<T>
    implements Cashier, SubscriptionManager {

  private final Cashier mixin;

  public CashierService() {
    super();
    // Any installer other than Google, including none, gets the Amazon cashier. The choice is made
    // once, when this service instance is constructed.
    if (InstallerSourceChecker.isInstalledFromGoogle()) {
      this.mixin = new PlayStoreCashierMixin(this);
    } else {
      this.mixin = new AmazonCashierMixin(this);
    }
  }
}
