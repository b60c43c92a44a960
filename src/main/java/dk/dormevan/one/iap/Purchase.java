package dk.dormevan.one.iap;

/**
 * An abstract class for purchases.
 */
public abstract class Purchase {

  /**
   * Fields without a modifier are visible only within this package.
   */
  public String orderId;
  String packageName;
  public String productId;
  public String purchaseToken;
  String purchaseTime;
  String purchaseState;

}
