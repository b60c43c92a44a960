package unnamed;

/**
 * Every getter builds a new node without looking up the id, so repeated calls never return the
 * same object.
 */
public class ConfigNodeImpl implements ConfigNode {
    @Override
    public RuntimeFactory getFactory() {
        return new RuntimeFactoryImpl();
    }

    @Override
    public ConfigNode getChildOne(int id) {
        return new ConfigNodeImpl();
    }

    @Override
    public ConfigNode getChildTwo(int id) {
        return new ConfigNodeImpl();
    }

    @Override
    public ConfigNode getChildThree(int id) {
        return new ConfigNodeImpl();
    }

    @Override
    public ConfigNode getChildFour(int id) {
        return new ConfigNodeImpl();
    }
}
