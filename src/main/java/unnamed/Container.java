package unnamed;

/**
 * A container that ContainerHandle hands out.
 */
public interface Container {
}
