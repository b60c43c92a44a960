/*
 * Checked exception, with no message, thrown when no connected network exists.
 */
package unnamed;

public class NetworkUnavailableException extends Exception {

}
