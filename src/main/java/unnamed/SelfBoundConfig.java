/*
 * An empty interface that fixes SelfTyped's type parameter to SelfBoundConfig itself.
 */
package unnamed;

public interface SelfBoundConfig extends SelfTyped<SelfBoundConfig> {
}
