/*
 * Turns a RequestId into a request plus a response handler, and hands that handler to the executor
 * returned by NetworkFactory. executeRequestAsync checks its arguments. createHandler then picks
 * the request class for the id and wraps that class's built request in its inner ResponseHandler,
 * which also carries the listener for the outcome. The class also builds the shared headers:
 * getHeaders combines authorization, cookie and user-agent entries, and the user-agent string is
 * cached in a static field after it is first built.
 */
package free.ca.us.gold.com.clashroyale.network;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.exception.NotImplementedException;
import free.ca.us.gold.com.clashroyale.network.request.get.RequestGetCountryFromGoogleMaps;
import free.ca.us.gold.com.clashroyale.network.request.get.RequestHighCrLinks;
import free.ca.us.gold.com.clashroyale.util.DeviceUtils;
import free.ca.us.gold.com.clashroyale.util.Settings;

import java.util.HashMap;

public class NetworkManager {

    public enum RequestId {
        GetHighCrLinks,
        GetCountryFromGoogleMaps
    }

    private static String USER_AGENT;

    /**
     * Executes network requests
     */
    public static void executeRequestAsync(Context context, IDataResponseEventListener eventListener, RequestId reqId, Object data) {

        // Only reqId and context are checked; eventListener and data may be null and are passed
        // through unchanged.
        if (reqId == null)
            throw new NullPointerException();
        if (context == null)
            throw new NullPointerException();

        ResponseHandlerBase responseHandler = createHandler(context, eventListener, reqId, data);
        NetworkFactory.get().executeRequestAsync(responseHandler);
    }

    private static ResponseHandlerBase createHandler(Context context, IDataResponseEventListener eventListener, RequestId reqId, Object data) {

        ResponseHandlerBase handler = null;

        // Every case must assign handler; a RequestId with no case here leaves handler null and
        // ends in NotImplementedException.
        switch (reqId) {
            case GetHighCrLinks:
                RequestHighCrLinks getCrLinks = new RequestHighCrLinks();
                // Each request class creates its own inner ResponseHandler bound to that instance.
                handler = getCrLinks.new ResponseHandler(context, getCrLinks.createRequest(context, reqId, data), eventListener);
                break;

            case GetCountryFromGoogleMaps:
                RequestGetCountryFromGoogleMaps getCountry = new RequestGetCountryFromGoogleMaps();
                handler = getCountry.new ResponseHandler(context, getCountry.createRequest(context, reqId, data), eventListener);
                break;
        }

        if (handler != null)
            return handler;

        throw new NotImplementedException();
    }

    public static String getUserAgent(Context context) {

        // The string is built once, from the first context passed in, so later locale or
        // orientation changes do not alter the cached value.
        if (USER_AGENT == null) {
            createUserAgent(context);
        }

        return USER_AGENT;
    }

    public static HashMap<String, String> addUserAgent(Context context, HashMap<String, String> headers) {

        // Stores the value under the key "User-agent", replacing any earlier value, and returns
        // the same map for chaining.
        headers.put("User-agent", getUserAgent(context));
        return headers;
    }

    public static HashMap<String, String> addUserCookie(HashMap<String, String> headers) {

        String user_country = String.valueOf(Settings.getInstance().getObjectPreference("country", "WORLDWIDE"));
        String device_id = DeviceUtils.getDeviceID();
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        // Produces a value such as "user_country=WORLDWIDE;device_id=<id>;device=<manufacturer>
        // <model>;os_version=<version>", where "WORLDWIDE" is the default passed to the country
        // preference lookup.
        headers.put("Cookie", "user_country=" + user_country + ";device_id=" + device_id + ";device=" + deviceName + ";os_version=" + DeviceUtils.getOsVersion());
        return headers;

    }

    public static HashMap<String, String> addCookieAuthorization(HashMap<String, String> headers, Context context) {

        headers.put("Authorization", "Basic " + "BASIC_AUTH_CREDENTIALS_PLACEHOLDER");

        return headers;
    }

    private static void createUserAgent(Context context) {
        String appName = "";
        String packageVersion = "";
        String packageRevision = "";
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Falls back to "Linux" when the os.name system property is absent.
        String OSName = System.getProperty("os.name", "Linux");
        String androidVersion = Build.VERSION.RELEASE;
        String androidBuild = Build.ID;
        String brand = Build.BRAND;
        int physicalWidth;
        int physicalHeight;
        String countryCode;
        String languageCode;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();

        // report the portrait dimensions regardless of the current orientation
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A landscape display that reports 1920 wide by 1080 high is stored as width 1080 and
            // height 1920.
            physicalHeight = metrics.widthPixels;
            physicalWidth = metrics.heightPixels;
        } else {
            physicalWidth = metrics.widthPixels;
            physicalHeight = metrics.heightPixels;
        }

        // Both codes are lowercased, so a locale for English in the United States gives "en" and
        // "us".
        languageCode = config.locale.getLanguage().toLowerCase();
        countryCode = config.locale.getCountry().toLowerCase();

        // Argument 13, the model, appears twice: once before "Build/" and once at the end. The
        // dimensions print as width X height, for example "1080X1920".
        USER_AGENT = String.format(
                "%1$s/%2$s(%3$s) (%4$s; U; Android Mobile %5$s; %6$s-%7$s; %13$s Build/%8$s; %9$s) %10$dX%11$d %12$s %13$s",
                appName, packageVersion, packageRevision, OSName, androidVersion,
                languageCode, countryCode, androidBuild, brand, physicalWidth,
                physicalHeight, manufacturer, model);
    }


    public static HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();

        // Each call fills a new map, and the three helpers write distinct keys, so their order
        // does not change the result.
        addCookieAuthorization(headers, context);
        addUserCookie(headers);
        addUserAgent(context, headers);

        return headers;
    }
}
