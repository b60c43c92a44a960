package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Listener notified when an image request completes; see onImageLoaded.
 */
public interface ImageLoadListener {

    /**
     * Called when an image loading request has completed.
     */
    void onImageLoaded(Uri resourceUri, Drawable drawable, boolean wasMemoryCache);
}
