/*
 * createRequest ignores the URI and returns a new RequestProcessorImpl on every call, and
 * applyConfig does nothing.
 */
package unnamed;

import com.google.android.gms.internal.d$a;

public class RequestFactoryImpl implements RequestFactory {
    @Override
    public RequestProcessor createRequest(String runtime_uri) {
        return new RequestProcessorImpl();
    }

    @Override
    public void applyConfig(d$a config) {
    }
}
