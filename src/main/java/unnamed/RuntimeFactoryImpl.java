/*
 * Each factory method returns a fresh default implementation: RequestFactoryImpl for requests and
 * PipelineFactoryImpl for pipelines.
 */
package unnamed;

class RuntimeFactoryImpl implements RuntimeFactory {
    RuntimeFactoryImpl() {
    }

    @Override
    public RequestFactory createRequestFactory() {
        return new RequestFactoryImpl();
    }

    @Override
    public PipelineFactory createPipelineFactory() {
        return new PipelineFactoryImpl();
    }
}
