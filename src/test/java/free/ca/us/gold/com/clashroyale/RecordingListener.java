/*
 * Records each listener call as a line of text, printed and marked when it did not arrive on the
 * main looper. next() then hands the recorded calls back one at a time in arrival order.
 * startStubServer starts StubServer on a free port and points the links_url and maps_url settings
 * at it, so requests built after that call reach it.
 */
package free.ca.us.gold.com.clashroyale;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.network.NetworkManager;
import free.ca.us.gold.com.clashroyale.util.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * For the tests and the start: prints and records each call it gets; starts the stand-in server.
 */
public class RecordingListener implements IDataResponseEventListener {

    private final List<String> mCalls = new ArrayList<>();
    /**
     * Index of the next call next() returns; recorded calls are never removed.
     */
    private int mNext;

    public static HttpServer startStubServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Settings.getInstance().setObjectPreference("links_url", base + "/links");
        Settings.getInstance().setObjectPreference("maps_url", base + "/maps/api/geocode/json");
        return server;
    }

    public static Location location(double latitude, double longitude) {
        Location location = new Location("start");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
        record("onResponse " + requestId + " " + response);
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String error) {
        record("onError " + requestId + " " + error);
    }

    private void record(String call) {
        System.out.println(call);
        // The suffix makes an exact-text assertion fail when a callback is delivered off the main
        // thread.
        mCalls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " (off the main thread)");
    }

    /**
     * Runs the main looper until the next call came, 10 seconds at most.
     */
    public String next() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Robolectric's main looper runs posted callbacks only when idled. The sleep gives
        // Volley's own threads time to finish the request.
        while (mCalls.size() <= mNext && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns null after the timeout without moving mNext, so a late call is still returned by
        // the next call to next().
        return mCalls.size() > mNext ? mCalls.get(mNext++) : null;
    }
}
