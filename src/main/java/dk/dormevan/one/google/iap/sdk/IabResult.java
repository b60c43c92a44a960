/*
 * Immutable pair that setup hands to its listener. Any nonzero code, including those made locally,
 * counts as a failure.
 */
package dk.dormevan.one.google.iap.sdk;

/**
 * The outcome of a billing call: the service's response code (0 is success) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String getMessage() {
        return message;
    }
}
