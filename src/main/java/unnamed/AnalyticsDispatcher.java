/*
 * Abstract contract for sending locally stored analytics hits, with a dispatch period, dry-run
 * flag and close.
 */
package unnamed;

/**
 * Dispatches locally stored analytics hits.
 */
public abstract class AnalyticsDispatcher {
    public abstract void dispatchLocalHits();

    public abstract void close();

    public abstract void setLocalDispatchPeriod(int dispatchPeriodInSeconds);

    public abstract void setDryRun(boolean dryRun);
}
