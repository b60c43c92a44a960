/*
 * Empty subtype of ConnectionFailedListener adding no methods of its own.
 */
package unnamed;

public interface FailureListener extends ConnectionFailedListener
{

}
