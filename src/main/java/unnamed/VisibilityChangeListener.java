/*
 * Receives two lists at once: the views now visible and the views now gone.
 */
package unnamed;

import android.view.View;

import java.util.List;

public interface VisibilityChangeListener {
    public void onVisibilityChanged(List<View> visibleViews, List<View> goneViews);
}
