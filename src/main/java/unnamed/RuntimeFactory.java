package unnamed;

/**
 * createStore returns a PipelineFactory, not a store type, despite its name.
 */
public interface RuntimeFactory {
    RequestFactory createRequestFactory();

    PipelineFactory createStore();
}
