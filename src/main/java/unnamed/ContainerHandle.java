/*
 * Declares a handle that exposes a Container and can be released.
 */
package unnamed;

public interface ContainerHandle {
    Container getContainer();

    void release();
}
