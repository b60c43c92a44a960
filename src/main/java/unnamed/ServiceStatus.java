/*
 * Single query reporting whether a service is currently available.
 */
package unnamed;

public interface ServiceStatus {
    public boolean isServiceAvailable();
}
