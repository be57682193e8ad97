/*
 * Runs two requests in order against StubServer on a free port: first the country of the point
 * from -Dlatlng, then the links. Each listener.next() pumps the main looper until a reply is
 * recorded or 10 seconds pass, and RecordingListener prints it. The server is stopped last.
 */
package free.ca.us.gold.com.clashroyale;

import com.sun.net.httpserver.HttpServer;

import free.ca.us.gold.com.clashroyale.network.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, left out of `mvn test` by its name: Robolectric, the host, creates
 * ApplicationState from the manifest; this runner does the caller's part against the stand-in server.
 * Run: mvn -q test -Dtest=AppStart -Dlatlng=LAT,LNG
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        HttpServer stub = RecordingListener.startStubServer();
        RecordingListener listener = new RecordingListener();
        // A value without a comma leaves latLng with one element, and latLng[1] below then throws
        // ArrayIndexOutOfBoundsException.
        String[] latLng = System.getProperty("latlng", "48.8566,2.3522").split(",");

        NetworkManager.executeRequestAsync(ApplicationState.getAppContext(), listener, NetworkManager.RequestId.GetCountryFromGoogleMaps,
                RecordingListener.location(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        listener.next();
        NetworkManager.executeRequestAsync(ApplicationState.getAppContext(), listener, NetworkManager.RequestId.GetHighCrLinks, null);
        listener.next();
        stub.stop(0);
    }
}
