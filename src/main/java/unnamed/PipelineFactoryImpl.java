/*
 * Each createPipeline call returns a new com.google.android.gms.tagmanager.bu, and registerTags
 * ignores the tags it is given.
 */
package unnamed;

import com.google.android.gms.tagmanager.cq$a;

import java.util.Set;

class PipelineFactoryImpl implements PipelineFactory {
    PipelineFactoryImpl() {
    }

    @Override
    public void registerTags(Set<cq$a> tags) {
    }

    @Override
    public Pipeline createPipeline() {
        return new com.google.android.gms.tagmanager.bu();
    }
}
