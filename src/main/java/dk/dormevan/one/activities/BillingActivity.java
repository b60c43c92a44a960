/*
 * Base activity that hands billing work to a store-specific cashier chosen once at construction:
 * the Play Store cashier when the app was installed from Google, the Amazon cashier otherwise.
 * onCreate, onResume, onDestroy and onActivityResult each run the superclass step first, then the
 * matching cashier hook.
 */
package dk.dormevan.one.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import dk.dormevan.one.amazon.iap.AmazonCashierMixin;
import dk.dormevan.one.google.iap.PlayStoreCashierMixin;
import unnamed.Cashier;
import unnamed.InstallerSourceChecker;
import unnamed.SubscriptionManager;

public abstract class BillingActivity extends ActionBarActivity implements Cashier, SubscriptionManager {

    private final Cashier mixin;

    /**
     * The cashier is built before onCreate and receives this activity, which the Amazon mixin
     * casts to SubscriptionManager, so a subclass must supply both interfaces' methods.
     */
    public BillingActivity() {
        if (InstallerSourceChecker.isInstalledFromGoogle()) {
            mixin = new PlayStoreCashierMixin(this);
        } else {
            mixin = new AmazonCashierMixin(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mixin.onCreateCashier();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mixin.onDestroyCashier();
    }

    @Override
    public void onResume() {
        super.onResume();
        mixin.onResumeCashier();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mixin.onActivityResult(requestCode, resultCode, data);
    }
}
