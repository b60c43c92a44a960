/*
 * Reports sessions and purchases to MobileAppTracker. onCreate initializes the tracker with an
 * advertiser id and conversion key from resources and stores the instance in mobileAppTracker. It
 * then looks up the device's advertising id on a background thread. onResume and onPurchase
 * dereference that field, so onCreate must have run first. Each purchase is sent as a "purchase"
 * action with a one-item list, the order id, the purchase data and the signature.
 */
package dk.dormevan.one.support;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.utils.DeviceId;
import dk.dormevan.one.utils.OneResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.CashierLifecycleListener;
import unnamed.StringResourceIds;

/**
 * MAT integration.
 */
public class MATSDKSupport implements CashierLifecycleListener {

  /**
   * This is null until onCreate runs, and it is public, so other code reads the same tracker.
   */
  public MobileAppTracker mobileAppTracker = null;

  @Override
  public void onCreateApplication(Application application) {

  }

  @Override
  public void onCreate(final Activity activity) {
    //MAT Tracking
    String advertiserId = OneResources.getString(StringResourceIds.mat_advertiser_id);
    String conversionKey = OneResources.getString(StringResourceIds.mat_conversion_key);

    // init is called again on every activity onCreate, and the instance is fetched only after it.
    MobileAppTracker.init(
        activity.getApplicationContext(),
        advertiserId,
        conversionKey);
    mobileAppTracker = MobileAppTracker.getInstance();

    // The advertising id lookup is a blocking Play Services call, so it runs off the main thread.
    // The id may therefore reach the tracker after onCreate returns, and possibly after the first
    // measureSession in onResume.
    new Thread(new Runnable() {
      @Override
      public void run() {
        //get advertising id for Google Play Services Devices, fall back to the Android id
        try {
          // If Play Services is missing or needs repair, the lookup fails with an I/O error, or a
          // null result causes a NullPointerException. In any of these cases the catch sends the
          // Android secure id instead.
          AdvertisingIdClient.Info advertisingInfo =
              AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
          mobileAppTracker.setGoogleAdvertisingId(advertisingInfo.getId(), advertisingInfo
              .isLimitAdTrackingEnabled());
        } catch (IOException |
            GooglePlayServicesNotAvailableException |
            GooglePlayServicesRepairableException |
            NullPointerException e) {
          mobileAppTracker.setAndroidId(
              Settings.Secure.getString(
                  activity.getContentResolver(),
                  Settings.Secure.ANDROID_ID));
        }
      }
    }).start();
  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onDestroy(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {
    //call measureSession() to report session metrics
    mobileAppTracker.setReferralSources(activity);
    // Referral sources are set from the activity before each session measurement, and both happen
    // on every resume.
    mobileAppTracker.measureSession();

  }

  @Override
  public void onPurchase(Product product, PlayStorePurchase data) {

    //set the user's id
    mobileAppTracker.setUserId(DeviceId.get());

    // Create an event item array to pass along with this event
    List<MATEventItem> items = new ArrayList<MATEventItem>(1);
    // The single item carries the product id, quantity 1 and the raw price as unit price, followed
    // by 0.0 and five nulls for the remaining fields.
    items.add(new MATEventItem(
        product.getProductId(),
        1,
        product.getRawPrice(),
        0.0, null, null, null, null, null));

    // Define the advertiser action type.
    String actionName = "purchase";

    // Set the action to track.
    mobileAppTracker.measureAction(
        actionName,
        items,
        product.getRawPrice(),
        product.getPriceCurrencyCode(),
        data.orderId,
        data.purchaseData,
        data.dataSignature);
  }
}
