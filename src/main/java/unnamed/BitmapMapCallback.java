/*
 * Reports either a string-keyed map of bitmaps or a failure with no detail.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapMapCallback {
    public void onSuccess(Map<String, Bitmap> result);
    public void onFail();
}
