package dk.dormevan.one.comm;

import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class CommunicatorAsyncTask extends AsyncTask<Object, Object, Exception> {

    /**
     * Cancels the given task when the dialog it is attached to is cancelled.
     */
    static class ProgressCanceler implements DialogInterface.OnCancelListener {
        private AsyncTask task;

        public ProgressCanceler(AsyncTask task) {
            this.task = task;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Passing true lets the thread running doInBackground be interrupted. The task then
            // gets onCancelled instead of onPostExecute.
            task.cancel(true);
        }
    }
}
