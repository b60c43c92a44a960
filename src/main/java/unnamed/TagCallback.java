/*
 * Declares a callback that receives resolved tags together with a list of names.
 */
package unnamed;

import com.google.android.gms.tagmanager.cq$a;

import java.util.List;

public interface TagCallback {
    void onResolved(List<cq$a> tags, List<String> names);
}
