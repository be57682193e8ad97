/*
 * Checks under Robolectric that the manifest's application is ApplicationState and that it hands
 * out one fixed-size thread pool. It also checks that the crash handler installed by onCreate
 * passes failures on to the default handler that was in place before.
 */
package free.ca.us.gold.com.clashroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStateTest {

    private final ApplicationState app = (ApplicationState) RuntimeEnvironment.getApplication();

    @Test
    public void startsFromTheManifestWithOneFixedPool() throws Exception {
        assertSame(app, ApplicationState.getAppContext());
        ThreadPoolExecutor pool = ApplicationState.getThreadPoolExecutor();
        assertSame(pool, ApplicationState.getExecutorService());
        // The pool size is twice the processor count, so 4 processors give 8 threads; core equal
        // to maximum keeps the pool fixed at that size.
        assertEquals(Runtime.getRuntime().availableProcessors() * 2, pool.getMaximumPoolSize());
        assertEquals(pool.getMaximumPoolSize(), pool.getCorePoolSize());
        Thread worker = pool.submit(Thread::currentThread).get();
        // The test expects the pool's threads to carry the plain "Thread-<id>" name.
        assertEquals("Thread-" + worker.getId(), worker.getName());
    }

    @Test
    public void uncaughtExceptionGoesOnToTheHandlerInPlaceBefore() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // This must be set before onCreate, because onCreate picks up whatever default handler
        // exists at that moment.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        app.onCreate();
        // After onCreate, the field must be the installed default handler, and the crash on the
        // new thread below must still reach the lambda set above.
        assertSame(app.mDefaultUncaughtExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException crash = new RuntimeException("crash");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
        assertSame(crash, handedOn[0]);
    }
}
