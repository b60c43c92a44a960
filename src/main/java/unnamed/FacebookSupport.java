/*
 * A lifecycle listener that reports app activation on each resume and each completed purchase to
 * the Facebook SDK, using the Facebook app id from string resources. The other lifecycle hooks do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.facebook.AppEventsLogger;

import dk.dormevan.one.applications.OneApplication;
import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.utils.OneResources;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook integration: tells the Facebook SDK of app activations and purchases.
 */
public class FacebookSupport implements CashierLifecycleListener {

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Called on every resume, so each return to an activity is logged as an activation.
        AppEventsLogger.activateApp(activity, OneResources.getString(StringResourceIds.facebook_app_id));
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPurchase(Product product, PlayStorePurchase playStorePurchase) {
        // The amount comes from the micros-based raw price. Currency.getInstance throws for a null
        // or unknown currency code, so the product must carry a valid ISO 4217 code.
        AppEventsLogger.newLogger(OneApplication.getApplication(), OneResources.getString(StringResourceIds.facebook_app_id))
                .logPurchase(BigDecimal.valueOf(product.getRawPrice()), Currency.getInstance(product.getPriceCurrencyCode()));
    }
}
