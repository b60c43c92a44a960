/*
 * Contract for storing analytics hits with their time, path and commands, then dispatching,
 * clearing and shutting down.
 */
package unnamed;

import com.google.android.gms.internal.ef;

import java.util.List;
import java.util.Map;

/**
 * Stores analytics hits.
 */
public interface HitStore {
    public void clear();
    public void dispatch();
    public void shutdown();
    public void storeHit(Map<String, String> wireParams, long hitTimeInMilliseconds, String path,
                         List<ef> commands);
}
