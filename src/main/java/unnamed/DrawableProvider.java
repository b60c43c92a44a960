/*
 * Declares a source of drawables looked up by int, plus a validity check.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable(int i);

    boolean isValid();
}
