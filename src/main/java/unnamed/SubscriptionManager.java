package unnamed;

import dk.dormevan.one.iap.Purchase;

import java.util.List;

/**
 * This interface describes what the subscription manager needs to be able to do.
 *
 */
public interface SubscriptionManager {

	/**
	 * Gets the SKUs that can be consumed.
	 * @return consumable SKUs
	 */
	List<String> getConsumableIds();

	/**
	 * Gets the product SKUs.
	 * @return product SKUs
	 */
	List<String> getProductIds();

	/**
	 * Gets the entitlement SKUs.
	 * @return entitlement SKUs
	 */
	List<String> getEntitlementIds();

	/**
	 * Gets the subscription SKUs.
	 * @return subscription SKUs
	 */
	List<String> getSubscriptionIds();

	/**
	 * Enables a given subscription
	 * @param subscription to enable
	 */
	void enableSubscriptionForSKU(String subscription);

	/**
	 * Enables an entitlement to be given.
	 * @param purchase to enable
	 */
	void enableEntitlementForSKU(String purchase);

	/**
	 * Disables a given subscription
	 * @param subscription to disable.
	 */
	void disableSubscriptionForSKU(String subscription);

	/**
	 * Gets the value of the parent SKU for the given SKU.
	 *
	 * @param sku to look up
	 * @return the parent SKU value
	 */
	String valueForParentSKU(String sku);

	/**
	 * Takes the whole Purchase, unlike the enable and disable methods above, which take only a SKU
	 * string. It has no documented contract of its own, so check the implementations before
	 * relying on when it is called.
	 */
	void onPurchaseCompleted(Purchase purchase);

	/**
	 * Gets the quantity of a purchase that has been bought.
	 * @param sku is this value
	 * @return the quantity for this SKU
	 */
	int getQuantity(String sku);

}
