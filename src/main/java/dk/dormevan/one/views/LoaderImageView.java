/*
 * Image view that keeps the drawable it had at construction as a placeholder and loads bitmaps off
 * the main thread through AttachBitmapTask, which calls the subclass's getBitmap. setImage cancels
 * the running task and its follow-up, shows the placeholder again and starts a new task; a message
 * set beforehand is shown in a progress dialog while loading.
 */
package dk.dormevan.one.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class LoaderImageView extends ImageView {

    final Drawable drawable;

    String message;

    AttachBitmapTask attachBitmapTask;

    public LoaderImageView(Context context) {
        super(context);
        drawable = getDrawable();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = getDrawable();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public synchronized void setImage(String ... urls) {

        if(attachBitmapTask != null) {
            attachBitmapTask.cancel(true);
            if(attachBitmapTask.nextTask != null) {
                attachBitmapTask.nextTask.cancel(true);
            }
        }

        attachBitmapTask = new AttachBitmapTask(this);
        setImageDrawable(drawable);
        // Where execute runs tasks one after another, the thread pool lets several views load at
        // once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            attachBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
        }else{
            attachBitmapTask.execute(urls);
        }
    }

    protected abstract Bitmap getBitmap(String photoId);

}
