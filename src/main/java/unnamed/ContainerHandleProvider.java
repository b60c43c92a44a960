/*
 * Declares a source that reports whether it is open and opens container handles by string id.
 */
package unnamed;

public interface ContainerHandleProvider {
    boolean isOpen();

    ContainerHandle openContainer(String id);
}
