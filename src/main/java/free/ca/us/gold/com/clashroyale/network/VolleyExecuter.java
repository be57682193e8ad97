/*
 * Turns a handler's Request into a Volley request on one process-wide queue. String_POST and
 * JSON_POST go out as POST and every other method as GET. The JSON methods send the params as a
 * JSON object body through JsonObjectRequest, and the rest send them as form fields through
 * StringRequest; both carry the Request's own headers. On success the reply's toString() goes to
 * handler.onRequestSuccess, and any VolleyError goes to handler.onRequestFailed with the request
 * id. Volley delivers both callbacks on the main looper.
 */
package free.ca.us.gold.com.clashroyale.network;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import free.ca.us.gold.com.clashroyale.ApplicationState;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends each request through Volley and hands the reply body, or the VolleyError, to its handler.
 */
public class VolleyExecuter implements INetworkExecuter {

    /**
     * Shared by every VolleyExecuter instance and only ever set inside the synchronized
     * getRequestQueue, so two threads racing on first use still build one queue.
     */
    private static RequestQueue sRequestQueue;

    private static synchronized RequestQueue getRequestQueue() {
        // One queue for the process, made on first use.
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(ApplicationState.getAppContext());
        return sRequestQueue;
    }

    @Override
    public void executeRequestAsync(final ResponseHandlerBase handler) {
        final Request request = handler.getRequest();
        Request.RequestMethod requestMethod = request.getRequestMethod();
        // For example, JSON_GET gives Method.GET and JSON_POST gives Method.POST; the switch below
        // then picks the Volley request class separately.
        int method = requestMethod == Request.RequestMethod.String_POST || requestMethod == Request.RequestMethod.JSON_POST ? Method.POST : Method.GET;
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onRequestFailed(request.getRequestId(), error);
            }
        };

        switch (requestMethod) {
            case JSON_GET:
            case JSON_POST:
                // The params, if any, are the JSON object body.
                JSONObject body = request.getParams() != null ? new JSONObject(request.getParams()) : null;
                getRequestQueue().add(new JsonObjectRequest(method, request.getUrl(), body, onSuccess(handler), errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Volley's default headers are empty, so without this override the
                        // Request's headers (Authorization, Cookie, User-agent from
                        // NetworkManager) would never be sent.
                        return request.getHeaders();
                    }
                });
                break;
            default:
                // String_POST sends the params as form fields.
                getRequestQueue().add(new StringRequest(method, request.getUrl(), onSuccess(handler), errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return request.getHeaders();
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        // Volley encodes these as the body only for POST. With params {a="1 2"},
                        // String_POST sends "a=1+2&", while String_GET sends an empty body.
                        return request.getParams();
                    }
                });
        }
    }

    private static <T> Response.Listener<T> onSuccess(final ResponseHandlerBase handler) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // A JSONObject reply is turned back into text, so both request kinds hand the
                // handler a String; a "{}" body arrives as "{}".
                handler.onRequestSuccess(response.toString());
            }
        };
    }
}
