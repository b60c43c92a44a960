/*
 * Declares storage that saves a batch of data layer events with a long time value and takes a
 * callback for events.
 */
package unnamed;

import com.google.android.gms.tagmanager.DataLayer$a;

import java.util.List;

public interface DataLayerStore {
    public void saveEvents(List<DataLayer$a> events, long time);

    public void setEventListener(DataLayerEventsCallback dataLayerEventsCallback);
}
