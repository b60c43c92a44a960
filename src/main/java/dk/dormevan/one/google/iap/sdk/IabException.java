/*
 * Checked exception raised by queryInventory, carrying the remote or JSON error as its cause when
 * there is one.
 */
package dk.dormevan.one.google.iap.sdk;

/**
 * Thrown when a billing query fails.
 */
public class IabException extends Exception {

    public IabException(String message) {
        super(message);
    }

    public IabException(String message, Throwable cause) {
        super(message, cause);
    }
}
