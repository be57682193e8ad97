/*
 * Builds a GET of the links_url setting, a localhost address by default, with NetworkManager's
 * headers. Its ResponseHandler turns a JSON array reply into a list of strings for the listener.
 * Anything that is not a JSON array, for example the geocode object reply, goes to
 * onRequestFailed.
 */
package free.ca.us.gold.com.clashroyale.network.request.get;

import android.content.Context;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.network.NetworkManager;
import free.ca.us.gold.com.clashroyale.network.Request;
import free.ca.us.gold.com.clashroyale.network.ResponseHandlerBase;
import free.ca.us.gold.com.clashroyale.util.Settings;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * GET of the links server's JSON array of links.
 */
public class RequestHighCrLinks {

    public Request createRequest(Context context, NetworkManager.RequestId reqId, Object data) {
        // Settings hands back a stored String or the default Object; String.valueOf makes either a
        // String.
        String url = String.valueOf(Settings.getInstance().getObjectPreference("links_url", "http://localhost:8080/links"));
        return new Request.Builder().create(url, reqId, data).setHeaders(NetworkManager.getHeaders(context)).build();
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener onResponseEventListener) {
            super(context, request, onResponseEventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            List<String> links = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++)
                    links.add(array.getString(i));
            } catch (JSONException e) {
                onRequestFailed(getRequest().getRequestId(), e);
                // Returning here drops any links already read, so the listener gets either the
                // whole list or an error, never part of it.
                return;
            }

            deliverResponse(links);
        }
    }
}
