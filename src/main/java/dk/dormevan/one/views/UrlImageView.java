/*
 * Loader image view whose getBitmap treats the string as a photo id and fetches it through the
 * shared PhotoDownloader instance.
 */
package dk.dormevan.one.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import dk.dormevan.one.comm.PhotoDownloader;

public class UrlImageView extends LoaderImageView {
    
    PhotoDownloader downloader;

    public UrlImageView(Context context) {
        super(context);
        downloader = PhotoDownloader.getInstance();
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        downloader = PhotoDownloader.getInstance();
    }

    @Override
    public Bitmap getBitmap(String photoId) {

        Bitmap result = null;

        // A null id, or any exception thrown while downloading, gives null, which AttachBitmapTask
        // then passes to setImageBitmap.
        if(photoId != null) {
            try {
                result = downloader.getPhoto(photoId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

}
