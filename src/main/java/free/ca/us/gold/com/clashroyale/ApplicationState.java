/*
 * Application subclass that, in onCreate, publishes itself as a static context and routes uncaught
 * exceptions through a delegating handler. It also lazily builds one fixed-size thread pool that
 * is shared through static getters. Its listener callbacks are empty, so responses sent to it are
 * dropped. getAppContext needs onCreate to have run first, because mAppContext stays null until
 * then.
 */
package free.ca.us.gold.com.clashroyale;

import android.app.Application;
import android.content.Context;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.network.NetworkManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ApplicationState extends Application implements IDataResponseEventListener {

    private static final String TRACKING_PREF_KEY = "trackingPreference";
    public static boolean isAppOnFront = false;
    public static String TAG = Application.class.getSimpleName();
    private static Context mAppContext;
    private static ExecutorService sAppExecutorService;
    /**
     * Computed once at class load as twice the processor count, so 4 cores give 8 threads.
     */
    private static final int SA_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    public Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(final Thread thread, final Throwable throwable) {
            ApplicationState.this.mUncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        // Uncaught exceptions pass through mDefaultUncaughtExceptionHandler to the handler in place before.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
    }


    /**
     * Valid only after onCreate has set mAppContext; an earlier call would dereference null.
     */
    public static Context getAppContext() {
        return mAppContext.getApplicationContext();
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String error) {
    }

    public static ExecutorService getExecutorService() {

        // The pool is built on the first call, and every later call returns that same pool.
        if (sAppExecutorService == null) {
            sAppExecutorService = Executors.newFixedThreadPool(SA_THREAD_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {

                    Thread t = new Thread(r);
                    // Names each worker from its own thread id, for example "Thread-42".
                    t.setName("Thread-" + t.getId());
                    return t;
                }
            });
        }
        return sAppExecutorService;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
        return (ThreadPoolExecutor) getExecutorService();
    }
}
