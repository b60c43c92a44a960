/*
 * A single-method callback that takes a looked-up value and its keyspace.
 */
package unnamed;

/**
 * Receives the one result of a background id lookup: the id, and the keyspace it belongs to.
 */
public interface ResultSetter {
    void setResult(String value, String keyspace);
}
