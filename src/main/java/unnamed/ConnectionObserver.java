package unnamed;

import android.os.Bundle;

/**
 * An interface that allows an object to listen for connection established
 * and disconnected events.
 */
public interface ConnectionObserver {

    /**
     * Called when the connection is established.
     *
     * @param bundle connection data.
     */
    void onConnected(Bundle bundle);

    /**
     * Called when the connection is lost.
     */
    void onDisconnected();

}
