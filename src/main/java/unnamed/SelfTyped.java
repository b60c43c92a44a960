/*
 * Generic interface whose freeze method returns a value of type T.
 */
package unnamed;

public interface SelfTyped<T> {
    public T freeze();
}
