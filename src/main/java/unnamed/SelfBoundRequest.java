/*
 * An empty interface that fixes SelfTyped's type parameter to SelfBoundRequest itself.
 */
package unnamed;

public interface SelfBoundRequest extends SelfTyped<SelfBoundRequest> {
}
