package dk.dormevan.one.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads one bitmap off the UI thread, then chains a second task for the next URL if one was given.
 */
class AttachBitmapTask extends AsyncTask<String, Void, Bitmap> {

    final LoaderImageView imageView;

    String[] urls;

    ProgressDialog dialog;

    public AttachBitmapTask nextTask;

    AttachBitmapTask(LoaderImageView imageView) {

        super();

        this.imageView = imageView;

    }

    @Override
    protected Bitmap doInBackground(String... params) {

        // Saved for onPostExecute, which AsyncTask runs after this method returns.
        urls = params;

        return imageView.getBitmap(params[0]);

    }

    /**
     * Cancelling this task also cancels its follow-up, so a single cancel stops the whole chain.
     * onPostExecute does not run then, so the progress dialog is closed here.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        if(dialog != null) {
            dialog.cancel();
        }

        if( nextTask != null ) {
            nextTask.cancel( true );
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(imageView.message != null) {

            Context context = imageView.getContext();

            if(context != null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(imageView.message);
                dialog.setCancelable(false);
                dialog.show();
            }

        }

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        Context context = imageView.getContext();
        if(context != null && dialog != null) {
            dialog.cancel();
        }

        imageView.setImageBitmap(result);

        // The follow-up receives only urls[1], so the chain never goes past two images.
        if(urls.length > 1) {
            nextTask = new AttachBitmapTask(imageView);
            nextTask.execute(urls[1]);
        }

    }

}
