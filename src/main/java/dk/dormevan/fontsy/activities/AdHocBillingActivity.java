/*
 * Gives an activity the Cashier and SubscriptionManager operations by forwarding each call to one
 * billing object chosen when the activity is constructed. The choice depends on
 * InstallerSourceChecker.isInstalledFromGoogle(): true selects PlayStoreCashierMixin, otherwise
 * AmazonCashierMixin is used. onCreate, onResume and onDestroy each run the superclass step first
 * and then the matching cashier hook. Activity results are passed on the same way, so subclasses
 * get the billing lifecycle without invoking the hooks themselves.
 */
package dk.dormevan.fontsy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import dk.dormevan.one.amazon.iap.AmazonCashierMixin;
import dk.dormevan.one.google.iap.PlayStoreCashierMixin;
import dk.dormevan.one.google.iap.sdk.IabHelper.OnIabSetupFinishedListener;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;

import unnamed.Cashier;
import unnamed.SubscriptionManager;
import unnamed.InstallerSourceChecker;

public abstract class AdHocBillingActivity extends FragmentActivity implements Cashier, SubscriptionManager {
    
    /**
     * Final and set in the constructor, so the store choice cannot change for the life of this
     * activity.
     */
    private final Cashier mixin;
    
    public AdHocBillingActivity() {
        if (InstallerSourceChecker.isInstalledFromGoogle()) {
            this.mixin = new PlayStoreCashierMixin(this);
        } else {
            this.mixin = new AmazonCashierMixin(this);
        }
    }
    
    @Override
    public void setSetupListener(OnIabSetupFinishedListener listener) {
      this.mixin.setSetupListener(listener);
    }
    
    @Override
    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.mixin.setBase64EncodedPublicKey(base64EncodedPublicKey);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.mixin.onCreateCashier();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        this.mixin.onDestroyCashier();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        this.mixin.onResumeCashier();
    }
    
    /**
     * onDestroy already runs the mixin's onDestroyCashier, so calling this as well delivers that
     * hook twice.
     */
    @Override
    public void onDestroyCashier() {
        this.mixin.onDestroyCashier();
    }
    
    @Override
    public void onCreateCashier() {
        this.mixin.onCreateCashier();
    }
    
    @Override
    public void onResumeCashier() {
        this.mixin.onResumeCashier();
    }
    
    @Override
    public Product[] getProducts() {
        return mixin.getProducts();
    }
    
    @Override
    public Purchase[] getPurchases() {
        return mixin.getPurchases();
    }
    
    @Override
    public void purchase(String productId) {
        mixin.purchase(productId);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the mixin, whatever the request code, after the superclass has
        // handled it.
        super.onActivityResult(requestCode, resultCode, data);
        mixin.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void delete(Purchase purchase) {
        this.mixin.delete(purchase);
    }
    
    @Override
    public void consume(Purchase purchase) {
        this.mixin.consume(purchase);
    }
}
