/*
 * Exercises the network layer under Robolectric against a StubServer that each test starts on a
 * free port, with the links_url and maps_url settings pointed at it. Most tests call
 * NetworkManager.executeRequestAsync and read the outcome through RecordingListener.next().
 * Because next() pumps the main looper, each assertion checks both the exact text and that
 * delivery happened on the main thread. The other tests build Request objects directly, or send
 * them through NetworkFactory's executer with a handler that passes the raw reply body through.
 */
package free.ca.us.gold.com.clashroyale.network;

import static free.ca.us.gold.com.clashroyale.RecordingListener.location;
import static free.ca.us.gold.com.clashroyale.network.NetworkManager.RequestId.GetCountryFromGoogleMaps;
import static free.ca.us.gold.com.clashroyale.network.NetworkManager.RequestId.GetHighCrLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sun.net.httpserver.HttpServer;

import free.ca.us.gold.com.clashroyale.ApplicationState;
import free.ca.us.gold.com.clashroyale.RecordingListener;
import free.ca.us.gold.com.clashroyale.util.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Used only for building requests and is never contacted.
     */
    private static final String URL = "http://127.0.0.1/a";
    private final RecordingListener listener = new RecordingListener();
    private final Context context = ApplicationState.getAppContext();
    /**
     * The space in "1 2" shows each encoding: "1+2" as a form field, "1 2" in JSON and in
     * toString().
     */
    private final HashMap<String, String> params = new HashMap<>(Collections.singletonMap("a", "1 2"));
    private HttpServer stub;
    /**
     * Written by the server's handler thread and read by the test thread.
     */
    private volatile String received;

    @Before
    public void startStub() throws Exception {
        stub = RecordingListener.startStubServer();
    }

    @After
    public void stopStub() {
        stub.stop(0);
    }

    @Test
    public void headersCarryAuthorizationCookieAndPortraitUserAgent() {
        // Fixing ANDROID_ID makes the Cookie's device_id predictable.
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "id-1");
        Map<String, String> headers = NetworkManager.getHeaders(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        assertEquals("Basic BASIC_AUTH_CREDENTIALS_PLACEHOLDER", headers.get("Authorization"));
        // user_country is WORLDWIDE here because no country has been stored in this test's
        // preferences.
        assertEquals("user_country=WORLDWIDE;device_id=id-1;device=" + Build.MANUFACTURER + " " + Build.MODEL
                + ";os_version=" + Build.VERSION.RELEASE, headers.get("Cookie"));
        // The User-agent must hold the display size as ") <width>X<height> ".
        assertTrue(headers.get("User-agent"), headers.get("User-agent").contains(") " + metrics.widthPixels + "X" + metrics.heightPixels + " "));
    }

    @Test
    public void linksReachTheListenerInTheirOrderAndNoneANullOne() throws Exception {
        // A null context or a null request id throws at once, before anything reaches the
        // listener.
        assertThrows(NullPointerException.class, () -> NetworkManager.executeRequestAsync(null, listener, GetHighCrLinks, null));
        assertThrows(NullPointerException.class, () -> NetworkManager.executeRequestAsync(context, listener, null, null));
        // Volley holds the second request of a URL until the first one's reply was handled.
        NetworkManager.executeRequestAsync(context, null, GetHighCrLinks, null);
        NetworkManager.executeRequestAsync(context, listener, GetHighCrLinks, null);
        // The expected text is List.toString() of links.txt's lines. StubServer drops blank lines
        // and strips the others, so this matches only while the file has neither.
        assertEquals("onResponse GetHighCrLinks " + Files.readAllLines(Paths.get("stubs", "links.txt")), listener.next());
    }

    @Test
    public void countryOfAPointIsKeptForTheCookie() throws Exception {
        NetworkManager.executeRequestAsync(context, listener, GetCountryFromGoogleMaps, location(48.8566, 2.3522));
        assertEquals("onResponse GetCountryFromGoogleMaps [FR]", listener.next());
        // A second point must replace the stored country, not just set it once.
        NetworkManager.executeRequestAsync(context, listener, GetCountryFromGoogleMaps, location(52.52, 13.405));
        assertEquals("onResponse GetCountryFromGoogleMaps [DE]", listener.next());
        assertEquals("user_country=DE", NetworkManager.getHeaders(context).get("Cookie").split(";")[0]);

        // A point in no box of countries.txt gets ZERO_RESULTS, which the handler cannot read.
        NetworkManager.executeRequestAsync(context, listener, GetCountryFromGoogleMaps, location(0, -140));
        assertEquals("onError GetCountryFromGoogleMaps Error Occurred.", listener.next());
    }

    @Test
    public void failuresReachOnError() throws Exception {
        String base = "http://127.0.0.1:" + stub.getAddress().getPort();
        // an HTTP error, a body that is no array of links, then no server at all
        for (String url : new String[]{base + "/none", base + "/maps/api/geocode/json?latlng=0,0", base + "/links"}) {
            if (url.endsWith("/links"))
                stub.stop(0);
            Settings.getInstance().setObjectPreference("links_url", url);
            NetworkManager.executeRequestAsync(context, listener, GetHighCrLinks, null);
            // The URL is the assertion message, so a failure names the case.
            assertEquals(url, "onError GetHighCrLinks Error Occurred.", listener.next());
        }
    }

    @Test
    public void builderPicksTheMethodAndRefusesBadInput() {
        // No params gives String_GET, params give String_POST, and setRequestType overrides both.
        assertEquals(Request.RequestMethod.String_GET, new Request.Builder().create(URL, GetHighCrLinks, null).build().getRequestMethod());
        Request post = new Request.Builder().create(URL, GetHighCrLinks, null).setParams(params).build();
        assertEquals(Request.RequestMethod.String_POST, post.getRequestMethod());
        assertEquals(Request.RequestMethod.JSON_GET, new Request.Builder().create(URL, GetHighCrLinks, null)
                .setParams(params).setRequestType(Request.RequestMethod.JSON_GET).build().getRequestMethod());
        assertEquals("===\n>>> Network Request:\n>>> URL: " + URL + "\n>>> Params:\n   >>> a=1 2\n" + "=".repeat(40), handler(post).toString());

        // build() without create(...) throws IllegalStateException; a null URL or request id
        // throws NullPointerException, and an empty URL throws IllegalArgumentException with this
        // message.
        assertThrows(IllegalStateException.class, () -> new Request.Builder().build());
        assertThrows(NullPointerException.class, () -> new Request.Builder().create(null, GetHighCrLinks, null));
        assertThrows(NullPointerException.class, () -> new Request.Builder().create(URL, null, null));
        assertEquals("Invalid input url!", assertThrows(IllegalArgumentException.class,
                () -> new Request.Builder().create("", GetHighCrLinks, null)).getMessage());
    }

    @Test
    public void executerSendsEachMethodWithTheHeaders() throws Exception {
        // Echoes back what arrived (method, X-Test header, Content-Type and body) and always
        // replies "{}", 2 bytes long.
        stub.createContext("/echo", exchange -> {
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        String url = "http://127.0.0.1:" + stub.getAddress().getPort() + "/echo";
        // GET drops the params; String_POST form-encodes them as "a=1+2&"; JSON_GET sends no body;
        // JSON_POST sends {"a":"1 2"}.
        assertEquals("GET 1 null ", send(url, Request.RequestMethod.String_GET));
        assertEquals("POST 1 application/x-www-form-urlencoded; charset=UTF-8 a=1+2&", send(url, Request.RequestMethod.String_POST));
        assertEquals("GET 1 null ", send(url, Request.RequestMethod.JSON_GET));
        assertEquals("POST 1 application/json; charset=utf-8 {\"a\":\"1 2\"}", send(url, Request.RequestMethod.JSON_POST));
    }

    private String send(String url, Request.RequestMethod method) throws Exception {
        Request request = new Request.Builder().create(url, GetHighCrLinks, null).setRequestType(method)
                .setParams(params).setHeaders(Collections.singletonMap("X-Test", "1")).build();
        // Skips NetworkManager and the Request* handlers, so the listener receives the raw body in
        // a one-element list.
        NetworkFactory.get().executeRequestAsync(handler(request));
        // Both a String reply and a JSONObject reply of "{}" print as [{}].
        assertEquals("onResponse GetHighCrLinks [{}]", listener.next());
        return received;
    }

    private ResponseHandlerBase handler(Request request) {
        // An anonymous handler whose onRequestSuccess delivers the reply body unparsed to the
        // listener.
        return new ResponseHandlerBase(context, request, listener) {
            @Override
            public void onRequestSuccess(String response) {
                getEventListener().onResponse(getRequest().getRequestId(), Collections.singletonList(response));
            }
        };
    }
}
