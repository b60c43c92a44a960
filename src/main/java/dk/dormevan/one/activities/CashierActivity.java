/*
 * Base ORMLite activity, typed by its database helper, that delegates billing to a cashier chosen
 * in the constructor: the Play Store cashier when installed from Google, the Amazon cashier
 * otherwise. onCreate, onResume, onDestroy and onActivityResult each call the superclass first and
 * then the matching cashier hook.
 */
package dk.dormevan.one.activities;

import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import dk.dormevan.one.amazon.iap.AmazonCashierMixin;
import dk.dormevan.one.data.OneDatabaseHelper;
import dk.dormevan.one.google.iap.PlayStoreCashierMixin;
import unnamed.Cashier;
import unnamed.InstallerSourceChecker;
import unnamed.SubscriptionManager;

public abstract class CashierActivity<T extends OneDatabaseHelper> extends OrmLiteBaseActivity<T> implements Cashier, SubscriptionManager {

    private final Cashier mixin;

    /**
     * Runs before onCreate; the mixin gets this activity, which the Amazon mixin casts to
     * SubscriptionManager and throws on if the cast fails.
     */
    public CashierActivity() {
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
