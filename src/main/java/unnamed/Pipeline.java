/*
 * Declares a pipeline that exposes primary and fallback request factories and four tag callbacks,
 * and accepts a d$a config.
 */
package unnamed;

import com.google.android.gms.internal.d$a;

public interface Pipeline {
    TagCallback getCancelCallback();

    RequestFactory getFactory();

    RequestFactory getFallbackFactory();

    TagCallback getFailureCallback();

    TagCallback getSuccessCallback();

    TagCallback getTimeoutCallback();

    void setConfig(d$a config);
}
