/*
 * Declares a factory that creates pipelines and accepts a set of tags to register.
 */
package unnamed;

import com.google.android.gms.tagmanager.cq$a;

import java.util.Set;

public interface PipelineFactory {
    Pipeline createPipeline();

    void registerTags(Set<cq$a> tags);
}
