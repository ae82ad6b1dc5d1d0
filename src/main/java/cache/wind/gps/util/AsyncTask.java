package cache.wind.gps.util;

import java.util.concurrent.Executor;

/**
 * The platform AsyncTask with the executor that the app's background work runs on.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    /**
     * The platform's THREAD_POOL_EXECUTOR, shared by the whole process.
     */
    public static final Executor BACKGROUND_EXECUTOR = THREAD_POOL_EXECUTOR;
}
