/*
 * Builds a GET for the reverse geocoding of a Location and reads the country code out of the
 * reply. createRequest appends latlng=LAT,LNG to the maps_url setting, which defaults to Google's
 * geocode endpoint, and attaches NetworkManager's headers. The inner ResponseHandler parses the
 * reply body, stores the code under the "country" setting and delivers it as a one-element list.
 * Any reply it cannot read goes to onRequestFailed instead, and the setting is left unchanged.
 */
package free.ca.us.gold.com.clashroyale.network.request.get;

import android.content.Context;
import android.location.Location;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.network.NetworkManager;
import free.ca.us.gold.com.clashroyale.network.Request;
import free.ca.us.gold.com.clashroyale.network.ResponseHandlerBase;
import free.ca.us.gold.com.clashroyale.util.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Reverse geocoding of a Location; the country code found is kept as the "country" setting.
 */
public class RequestGetCountryFromGoogleMaps {

    public Request createRequest(Context context, NetworkManager.RequestId reqId, Object data) {
        // data must be a Location: another type throws ClassCastException here, and null throws
        // NullPointerException on getLatitude.
        Location location = (Location) data;
        // The setting is an Object joined by its toString. The point (48.8566, 2.3522) gives
        // "<maps_url>?latlng=48.8566,2.3522".
        String url = Settings.getInstance().getObjectPreference("maps_url", "https://maps.googleapis.com/maps/api/geocode/json")
                + "?latlng=" + location.getLatitude() + "," + location.getLongitude();
        return new Request.Builder().create(url, reqId, data).setHeaders(NetworkManager.getHeaders(context)).build();
    }

    /**
     * A non-static inner class, so an instance needs an enclosing RequestGetCountryFromGoogleMaps.
     */
    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener onResponseEventListener) {
            super(context, request, onResponseEventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            String country;
            try {
                country = getCountry(response);
            } catch (JSONException e) {
                // An empty "results" array, as in a ZERO_RESULTS reply, makes getJSONObject(0)
                // throw and ends up here. NetworkTest expects onError for the point (0, -140).
                onRequestFailed(getRequest().getRequestId(), e);
                return;
            }

            // Stored before delivery, so the country is already in Settings when the listener
            // hears of it; NetworkTest then finds user_country=DE at the head of the Cookie
            // header.
            Settings.getInstance().setObjectPreference("country", country);
            deliverResponse(Collections.singletonList(country));
        }

        /**
         * The short name of the first result's address component whose types hold "country".
         */
        private String getCountry(String response) throws JSONException {
            // Only the first result is searched, and a missing key anywhere on this path throws
            // JSONException.
            JSONArray components = new JSONObject(response).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
            for (int i = 0; i < components.length(); i++) {
                JSONArray types = components.getJSONObject(i).getJSONArray("types");
                for (int j = 0; j < types.length(); j++) {
                    if ("country".equals(types.getString(j)))
                        return components.getJSONObject(i).getString("short_name");
                }
            }
            // A first result without any "country" type takes the same failure path as malformed
            // JSON.
            throw new JSONException("No country in the reply");
        }
    }
}
