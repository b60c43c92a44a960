/*
 * Sends analytics hits, reports whether dispatching is running, and takes a user agent.
 */
package unnamed;

import java.util.List;

public interface HitDispatcher {

    boolean isDispatching ();

    void setUserAgent (String agent);

    int dispatchHits (List<com.google.android.gms.analytics.x> hits, com.google.android.gms.analytics.ab dryRun, boolean shouldLimitHits);
}
