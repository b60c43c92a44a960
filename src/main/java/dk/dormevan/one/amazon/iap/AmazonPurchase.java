/*
 * Amazon purchase that adds request id, sandbox flag and user id; toString joins all five values
 * with single spaces.
 */
package dk.dormevan.one.amazon.iap;

import dk.dormevan.one.iap.Purchase;

public class AmazonPurchase extends Purchase {

    public String requestId;
    public Boolean sandbox;
    @Override
    public String toString() {
        return productId + " " + purchaseToken + " " + userId + " " + sandbox + " " + requestId;
    }

    public String userId;
}
