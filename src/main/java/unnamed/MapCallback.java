/*
 * Generic callback that delivers a string-keyed map of results of type T, or a failure with no
 * detail.
 */
package unnamed;

import java.util.Map;

public interface MapCallback<T> {
    public void onSuccess(Map<String, T> result);
    public void onFail();
}
