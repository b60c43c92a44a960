package unnamed;

import android.app.Activity;
import android.app.Application;

import dk.dormevan.one.google.iap.PlayStorePurchase;
import dk.dormevan.one.iap.Product;

/**
 * Defines the key parts of the activity lifecycle.
 *
 */
public interface CashierLifecycleListener {

    /**
     * Called when the activity is created.
     *
     * @param activity The calling activity.
     */
    public void onCreate(Activity activity);

    /**
     * Called when the activity is started.
     *
     * @param activity The calling activity.
     */
    public void onStart(Activity activity);

    /**
     * Called when the activity is resumed.
     *
     * @param activity The calling activity.
     */
    public void onResume(Activity activity);

    /**
     * Called when the activity is paused.
     *
     * @param activity The calling activity.
     */
    public void onPause(Activity activity);

    /**
     * Called when the activity is stopped.
     *
     * @param activity The calling activity.
     */
    public void onStop(Activity activity);

    /**
     * Called when the activity is destroyed.
     *
     * @param activity The calling activity.
     */
    public void onDestroy(Activity activity);

    /**
     * Called when the application is created.
     *
     * @param application The calling application.
     */
    public void onCreateApplication(Application application);

    /**
     * Called when a purchase has been made.
     *
     * @param product          which product was purchased
     * @param playStorePurchase The purchase that was completed.
     */
    public void onPurchase(Product product, PlayStorePurchase playStorePurchase);
}
