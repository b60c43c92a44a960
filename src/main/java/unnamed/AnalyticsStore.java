/*
 * Contract to store or clear analytics hits, record the last dispatch time and hand out the
 * HitDispatcher.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public interface AnalyticsStore {

    void clearHits ();

    void storeHit (final Map<String, String> wireParams, final long hitTimeInMilliseconds, final String path,
                          final Collection<com.google.android.gms.internal.ef> commands);

    void setLastDispatchTime (long lastDispatchTime);

    HitDispatcher getDispatcher ();
}
