/*
 * Listener for a connection starting with a bundle or being suspended.
 */
package unnamed;

import android.os.Bundle;

public interface ConnectionCallbacks
{
    void onConnected(Bundle bundle);
    void onConnectionSuspended(int cause);
}
