/*
 * Raw AsyncTask whose background work does nothing and returns null.
 */
package unnamed;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }
}
