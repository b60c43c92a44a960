/*
 * Store-neutral product description read by the app's purchase code. Fields are filled either by
 * Gson or by setters, and getters derive a numeric price and a net earning from Google Play's
 * micros.
 */
package dk.dormevan.one.iap;

/**
 * A product as the store describes it. Gson fills it from Google Play's SKU details JSON (field
 * names as in that JSON); the Amazon cashier fills it through the setters.
 */
public class Product {

    /**
     * The share of the price that the developer keeps after the store's cut.
     */
    private static final double NET_SHARE = 0.7;

    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;
    /**
     * The names keep the JSON's underscores because Gson matches on field names; renaming a field
     * stops it being filled.
     */
    private long price_amount_micros;
    private String price_currency_code;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        // Returns the store's title field.
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceCurrencyCode() {
        return price_currency_code;
    }

    /**
     * The price as a number, from the micros that Google Play gives (0 when none were given).
     */
    public double getRawPrice() {
        // Example: 1990000 micros gives 1.99.
        return price_amount_micros / 1000000.0;
    }

    public double getNetEarning() {
        // Example: 1.99 times 0.7 gives 1.393. A product without micros earns 0.
        return getRawPrice() * NET_SHARE;
    }
}
