package dk.dormevan.one.iap;

/**
 * Listener notified to delete or consume a purchase.
 */
public interface PurchaseFinishedListener {

  /**
   * A finished purchase goes one of two ways: it is deleted or it is consumed.
   */
  void delete(Purchase purchase);

  void consume(Purchase purchase);

}
