// Stand-in for Google Tag Manager's pipeline (internal name bu) that unnamed.PipelineFactoryImpl
// creates; it implements unnamed.Pipeline and holds nothing.
package com.google.android.gms.tagmanager;

import com.google.android.gms.internal.d$a;

import unnamed.Pipeline;
import unnamed.RequestFactory;
import unnamed.TagCallback;

public final class bu implements Pipeline {

    @Override
    public TagCallback getCancelCallback() {
        return null;
    }

    @Override
    public RequestFactory getFactory() {
        return null;
    }

    @Override
    public RequestFactory getFallbackFactory() {
        return null;
    }

    @Override
    public TagCallback getFailureCallback() {
        return null;
    }

    @Override
    public TagCallback getSuccessCallback() {
        return null;
    }

    @Override
    public TagCallback getTimeoutCallback() {
        return null;
    }

    @Override
    public void setConfig(d$a config) {
    }
}
