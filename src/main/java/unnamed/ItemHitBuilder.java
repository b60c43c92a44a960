package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.u;

/**
 * Builds an item hit for Google Analytics.
 */
public class ItemHitBuilder extends HitBuilders.HitBuilder<ItemHitBuilder> {
    public ItemHitBuilder() {
        // Calls u.cy() first, then sets the hit type "&t" to "item". Each setter writes one wire
        // parameter and returns this, so calls chain.
        u.cy().a(u.a.CONSTRUCT_ITEM);
        set("&t", "item");
    }

    /**
     * Sets the monetary price for one unit of the item being purchased.
     *
     * @param price price of one unit of the item being purchased.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setPrice(double price) {
        set("&ip", Double.toString(price));
        // Sent as Double.toString gives it, e.g. 1.99 becomes "1.99", while ten million becomes
        // "1.0E7".
        return this;
    }

    /**
     * Sets the number of items purchase.
     *
     * @param quantity number of items purchased.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setQuantity(long quantity) {
        set("&iq", Long.toString(quantity));
        return this;
    }

    /**
     * Sets the transaction id of the related transaction.
     *
     * @param transactionId string that identifies the transaction containing this item.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setTransactionId(String transactionId) {
        set("&ti", transactionId);
        return this;
    }

    /**
     * Sets the name of the item purchased.
     *
     * @param name name of the item purchased.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setName(String name) {
        set("&in", name);
        return this;
    }

    /**
     * Sets the SKU code of the item purchased.
     *
     * @param sku The SKU code of the item purchased.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setSku(String sku) {
        set("&ic", sku);
        return this;
    }

    /**
     * Sets the currency of the item.
     *
     * @param currency currency code string associated with this product.
     * @return  This ItemHitBuilder.
     */
    public ItemHitBuilder setCurrency(String currency) {
        set("&cu", currency);
        return this;
    }
}
