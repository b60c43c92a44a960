/*
 * Contract for a connection to an analytics service that connects, disconnects, dispatches, and
 * accepts hits with their time, path and commands.
 */
package unnamed;

import com.google.android.gms.internal.ef;

import java.util.List;
import java.util.Map;

/**
 * Connection to the analytics service.
 */
public interface AnalyticsService {

    public void connect();

    public void disconnect();

    public void dispatchHits();

    public void sendHitData(Map<String, String> wireParams, long hitTimeInMilliseconds, String path,
                            List<ef> commands);
}
