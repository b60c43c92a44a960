package unnamed;

/**
 * Makes the request and pipeline factories.
 */
public interface RuntimeFactory {
    RequestFactory createRequestFactory();

    PipelineFactory createPipelineFactory();
}
