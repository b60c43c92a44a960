package unnamed;

import android.content.Intent;

import dk.dormevan.one.google.iap.sdk.IabHelper;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;
import dk.dormevan.one.iap.PurchaseFinishedListener;

/**
 * Cashier is the interface for a class that manages in-app purchases.
 */
public interface Cashier extends PurchaseFinishedListener  {
	
	/**
	 * Calls life cycle functions on the Cashier if needed.
	 */
	public void onCreateCashier();
	
	/**
	 * Calls life cycle functions on the Cashier if needed.
	 */
	public void onDestroyCashier();
	
	/**
	 * Calls life cycle functions on the Cashier if needed.
	 */
	public void onResumeCashier();
	
	/**
	 * Passes the result of an activity on to the Cashier.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	
	/**
	 * Sets the listener that is told when the billing setup has finished.
	 * @param listener being configured
	 */
	public void setSetupListener(IabHelper.OnIabSetupFinishedListener listener);
	
	/**
	 * Begins a purchase request from the Cashier.
	 * 
	 * @param item to be purchased.
	 */
	public void purchase(String item);
	
	/**
	 * Consumes a purchase.
	 */
	@Override
	public void consume(Purchase purchase);
	
	
	/**
	 * Sets the base64 encoded public key used by the billing library.
	 * 
	 * @param key base64EncodedPublicKey
	 */
	public void setBase64EncodedPublicKey(String key);
	
	
	/**
	 * Gets the products that are supported by the Cashier.
	 * @return products
	 */
	public Product[] getProducts();
	
	/**
	 * Gets the purchases returned from the library.
	 * @return purchases
	 */
	public Purchase[] getPurchases();
}
