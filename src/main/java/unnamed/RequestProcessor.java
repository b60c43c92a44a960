/*
 * Declares one step that turns a d$a config into a ConfigNode.
 */
package unnamed;

import com.google.android.gms.internal.d$a;

public interface RequestProcessor {
    ConfigNode process(d$a config);
}
