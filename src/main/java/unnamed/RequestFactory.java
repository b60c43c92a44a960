/*
 * Declares a factory that takes a d$a config and creates request processors for a runtime URI
 * string.
 */
package unnamed;

import com.google.android.gms.internal.d$a;

public interface RequestFactory {
    void applyConfig(d$a config);

    RequestProcessor createRequest(String runtimeUri);
}
