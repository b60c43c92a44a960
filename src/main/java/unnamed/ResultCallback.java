package unnamed;

/**
 * The callback that ResultListener.onResult receives with a result.
 */
public interface ResultCallback {
}
