/*
 * Declares a listener that is handed a map of values to push to the data layer.
 */
package unnamed;

import java.util.Map;

public interface DataLayerPushListener {
    public void pushDataLayer(Map<String, Object> map);
}
