/*
 * Holds one Handler bound to the main looper. runOnUIThread queues a Runnable on it, so the
 * Runnable runs later on the main thread, even when the caller is already on that thread.
 */
package free.ca.us.gold.com.clashroyale.util;

import android.os.Handler;
import android.os.Looper;

public class SystemUtils {

    private static final SystemUtils INSTANCE = new SystemUtils();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static SystemUtils getInstance() {
        return INSTANCE;
    }

    public void runOnUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }
}
