/*
 * Executor that posts each runnable through a new Handler on the main looper, so it runs later on
 * the UI thread rather than the caller's.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import bolts.AndroidExecutors$1;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor
{
    private MainThreadExecutor()
    {
    }

    // Lets AndroidExecutors create an instance despite the private constructor
    public MainThreadExecutor(AndroidExecutors$1 unused)
    {
        this();
    }

    public void execute(Runnable runnable)
    {
        (new Handler(Looper.getMainLooper())).post(runnable);
    }

}
