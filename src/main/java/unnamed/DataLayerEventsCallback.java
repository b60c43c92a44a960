/*
 * Declares a callback that receives a whole list of data layer events in one call.
 */
package unnamed;

import com.google.android.gms.tagmanager.DataLayer$a;

import java.util.List;

public interface DataLayerEventsCallback {
    public void onEvents(List<DataLayer$a> events);
}
