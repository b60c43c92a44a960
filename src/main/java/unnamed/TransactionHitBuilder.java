package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.u;

/**
 * Builds a transaction hit for Google Analytics.
 */
public class TransactionHitBuilder extends HitBuilders.HitBuilder<TransactionHitBuilder> {

    /**
     * Creates a new TransactionHitBuilder.
     */
    public TransactionHitBuilder() {
        // Calls u.cy() first, then sets the hit type "&t" to "transaction". Each setter writes one
        // wire parameter and returns this, so calls chain.
        u.cy().a(u.a.CONSTRUCT_TRANSACTION);
        set("&t", "transaction");
    }

    /**
     * Sets the total monetary value of the transaction.
     *
     * @param revenue total monetary value of the transaction.
     * @return  This TransactionHitBuilder.
     */
    public TransactionHitBuilder setRevenue(double revenue) {
        set("&tr", Double.toString(revenue));
        // Sent as Double.toString gives it, e.g. 3.0 becomes "3.0", and ten million becomes
        // "1.0E7".
        return this;
    }

    /**
     * Sets the transaction ID.
     *
     * @param transactionId string that identifies the transaction.
     * @return  This TransactionHitBuilder.
     */
    public TransactionHitBuilder setTransactionId(String transactionId) {
        set("&ti", transactionId);
        // Uses the same "&ti" key as ItemHitBuilder.setTransactionId, which ties items to this
        // transaction.
        return this;
    }

    /**
     * Sets the affiliation of the transaction.
     *
     * @param affiliation string that identifies the merchant.
     * @return  This TransactionHitBuilder.
     */
    public TransactionHitBuilder setAffiliation(String affiliation) {
        set("&ta", affiliation);
        return this;
    }

    /**
     * Sets the currency of the transaction.
     *
     * @param currencyCode The currency code string that applies to the transaction.
     * @return  This TransactionHitBuilder.
     */
    public TransactionHitBuilder setCurrency(String currencyCode) {
        set("&cu", currencyCode);
        return this;
    }
}
