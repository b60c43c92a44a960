package unnamed;

/**
 * What Tracker.createBuilder returns.
 */
public interface TrackerOutput {
}
