/*
 * An empty interface that fixes SelfTyped's type parameter to SelfBoundOption itself.
 */
package unnamed;

public interface SelfBoundOption extends SelfTyped<SelfBoundOption> {
}
