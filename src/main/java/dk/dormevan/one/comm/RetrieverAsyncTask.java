/*
 * Abstract AsyncTask base, generic in T, with an empty nested listener interface.
 */
package dk.dormevan.one.comm;

import android.os.AsyncTask;

public abstract class RetrieverAsyncTask<T> extends AsyncTask<Void, Void, Void> {

    public static interface ResultListener<E> {

    }
}
