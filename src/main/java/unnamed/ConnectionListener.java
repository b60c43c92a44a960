/*
 * Callback pair for a connection being made and being lost.
 */
package unnamed;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
