package unnamed;

import java.util.Map;

/**
 * Sends a hit built from the given parameters.
 */
public abstract class HitSender {
    /**
     * Each call receives the complete parameter map of a single hit.
     */
    public abstract void send(Map<String, String> params);
}
