/*
 * Forwards app and activity lifecycle events and finished purchases to Google Analytics.
 * onCreateApplication builds the shared GoogleAnalytics instance and a Tracker from a string
 * resource. The other callbacks use those fields, so it must run before onStart, onStop or
 * onPurchase. Each purchase becomes one transaction hit plus one item hit.
 */
package dk.dormevan.one.support;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dk.dormevan.one.applications.OneApplication;
import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.utils.OLog;
import dk.dormevan.one.utils.OneResources;

import java.util.Map;

import unnamed.CashierLifecycleListener;
import unnamed.ItemHitBuilder;
import unnamed.StringResourceIds;
import unnamed.TransactionHitBuilder;

/**
 * Google Analytics integration
 */
public class GoogleAnalyticsSupport implements CashierLifecycleListener {

  /**
   * Both fields stay null until onCreateApplication runs.
   */
  private GoogleAnalytics instance;
  private Tracker tracker;

  @Override
  public void onCreateApplication(Application application) {
    instance = GoogleAnalytics.getInstance(application);

    // The tracking id is read from resources twice, once for the log line and once to create the
    // tracker.
    OLog.d("Tracking with number %s", OneResources.getString(StringResourceIds.ga_tracking_id));
    tracker = instance.newTracker(OneResources.getString(StringResourceIds.ga_tracking_id));
    tracker.enableAutoActivityTracking(true);
    // In debug builds dry run is switched on, so hits are built but not sent, and the logger level
    // is changed.
    if (OneApplication.isDebug()) {
      instance.setDryRun(true);
      instance.getLogger().setLogLevel(0);
    }
  }

  @Override
  public void onCreate(Activity activity) {

  }

  @Override
  public void onStart(Activity activity) {
    // This is paired with reportActivityStop in onStop.
    instance.reportActivityStart(activity);
  }

  @Override
  public void onDestroy(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {
    instance.reportActivityStop(activity);
  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onPurchase(Product product, PlayStorePurchase data) {
    // The transaction and item share data.orderId, which ties the item to its transaction.
    // Quantity is fixed at one, so revenue and unit price are both the raw price.
    Map<String, String> transaction = new TransactionHitBuilder()
        .setTransactionId(data.orderId)
        .setAffiliation("Google Play Store")
        .setRevenue(product.getRawPrice())
        .setCurrency(product.getPriceCurrencyCode())
        .build();

    Map<String, String> item = new ItemHitBuilder()
        .setTransactionId(data.orderId)
        .setName(product.getName())
        .setSku(product.getProductId())
        .setPrice(product.getRawPrice())
        .setQuantity(1L)
        .setCurrency(product.getPriceCurrencyCode())
        .build();

    // The transaction is sent before its item.
    tracker.send(transaction);
    tracker.send(item);
  }

}
