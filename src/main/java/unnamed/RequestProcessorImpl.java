/*
 * process ignores the config and returns a new, empty ConfigNodeImpl on every call.
 */
package unnamed;

import com.google.android.gms.internal.d$a;

class RequestProcessorImpl implements RequestProcessor {
    RequestProcessorImpl() {
    }

    @Override
    public ConfigNode process(d$a config) {
        return new ConfigNodeImpl();
    }
}
