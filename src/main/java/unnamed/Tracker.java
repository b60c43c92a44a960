package unnamed;

/**
 * Sets int, string or boolean values by key, sends a pair, and creates a U.
 */
public interface Tracker<U extends TrackerOutput> {

    void set(String key, int value);

    void set(String key, String value);

    void send(String key, String value);

    void set(String key, boolean value);

    U createBuilder();

}
