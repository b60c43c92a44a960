/*
 * Abstract checked exception base for billing errors; it adds no members.
 */
package unnamed;

public abstract class BillingException extends Exception {
}
