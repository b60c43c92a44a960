/*
 * An empty interface that fixes SelfTyped's type parameter to SelfBoundEvent itself.
 */
package unnamed;

public interface SelfBoundEvent extends SelfTyped<SelfBoundEvent> {
}
