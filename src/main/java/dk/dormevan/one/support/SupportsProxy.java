/*
 * Fans each lifecycle and purchase callback out to the tracker integrations that are turned on by
 * boolean resources. A single lazily built instance holds the list. Each override loops over the
 * list in insertion order and passes its arguments on unchanged, so callers can treat the proxy as
 * one CashierLifecycleListener.
 */
package dk.dormevan.one.support;

import android.app.Activity;
import android.app.Application;

import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.utils.OneResources;

import java.util.LinkedList;
import java.util.List;

import unnamed.BoolResources;
import unnamed.CashierLifecycleListener;
import unnamed.FacebookSupport;

/**
 * Class used to handle and dispatch purchase data to support plugins.
 *
 * Currently supported services:
 *
 *  - MAT
 *  - Google Analytics
 *  - Facebook
 *  - Lanviren
 */
public class SupportsProxy implements CashierLifecycleListener {

  /**
   * The list is filled only in the constructor, so it never changes once the singleton exists.
   */
  private List<CashierLifecycleListener> supports;
  private static SupportsProxy instance = null;

  /**
   * The instance is built on the first call and reused afterwards, so the trackers are chosen by
   * the resource values at that moment.
   */
  public static SupportsProxy getInstance() {
    if (instance == null) instance = new SupportsProxy();
    return instance;
  }

  /**
   * Boolean resources decide which trackers are active, and this happens once, when the singleton
   * is built. Dispatch follows list order: MAT, Facebook, Lanviren, then Analytics.
   */
  private SupportsProxy() {
    supports = new LinkedList<>();
    if (OneResources.getBoolean(BoolResources.enable_mat)) supports.add(new MATSDKSupport());
    if (OneResources.getBoolean(BoolResources.enable_facebook)) supports.add(new FacebookSupport());
    if (OneResources.getBoolean(BoolResources.enable_lanviren)) supports.add(new LanvirenSDKSupport());
    if (OneResources.getBoolean(BoolResources.enable_analytics)) {
      supports.add(new GoogleAnalyticsSupport());
    }
  }

  @Override
  public void onCreateApplication(Application application) {
    // When no flag is enabled the list is empty and every callback does nothing.
    for (CashierLifecycleListener l : supports) l.onCreateApplication(application);
  }

  @Override
  public void onCreate(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onCreate(activity);
  }

  @Override
  public void onStart(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onStart(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onDestroy(activity);
  }

  @Override
  public void onPause(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onPause(activity);
  }

  @Override
  public void onStop(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onStop(activity);
  }

  @Override
  public void onResume(Activity activity) {
    for (CashierLifecycleListener l : supports) l.onResume(activity);
  }

  @Override
  public void onPurchase(Product product, PlayStorePurchase data) {
    // Every support receives the same product and purchase objects. An exception thrown by one
    // stops the loop, so supports later in the list miss that event.
    for (CashierLifecycleListener l : supports) l.onPurchase(product, data);
  }

}
