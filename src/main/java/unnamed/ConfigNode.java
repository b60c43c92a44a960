/*
 * Tree node pairing a RuntimeFactory with four separate child lookups, each by integer id.
 */
package unnamed;

/**
 * A node of a runtime configuration: its factory and its children by id.
 */
public interface ConfigNode {
    RuntimeFactory getFactory();

    ConfigNode getChildOne(int id);

    ConfigNode getChildTwo(int id);

    ConfigNode getChildThree(int id);

    ConfigNode getChildFour(int id);
}
