/*
 * Describes one network call and is assembled through Builder. create starts a new Request,
 * rejects a null id or url, and stores the data, id and url. The optional setters fill in params,
 * method and headers, and build applies a default method when none was chosen. create must come
 * first, because the setters act on the request it makes and build throws without one. The Builder
 * keeps its reference after build, so later setter calls change the request already returned.
 */
package free.ca.us.gold.com.clashroyale.network;

import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public static class Builder {

        private Request _request;

        public Request build() {
            if (_request == null)
                throw new IllegalStateException("No request created! call create(...) prior to build()");

            // The default is applied only at build time, so params set after create still decide
            // the default method.
            _request.setRequestMethod();
            return _request;
        }

        /**
         * Each call discards any request started before and begins a fresh one.
         */
        public Builder create(String url, NetworkManager.RequestId reqId, Object data) {
            _request = new Request();
            _request.checkInput(url, reqId);
            _request.setData(data);
            _request.setRequestId(reqId);
            _request.setUrl(url);
            return this;
        }

        public Builder setParams(HashMap<String, String> params) {
            _request.setParams(params);
            return this;
        }

        public Builder setRequestType(RequestMethod requestMethod) {
            _request.setRequestMethod(requestMethod);
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            _request.setHeaders(headers);
            return this;
        }
    }

    public enum RequestMethod {
        String_GET, String_POST, JSON_GET, JSON_POST,
    }

    private Map<String, String> _headers;
    private HashMap<String, String> _params;
    private RequestMethod _requestMethod;
    private String _url;
    private Object _data;
    private NetworkManager.RequestId _reqId;

    /**
     * The constructor is private, so instances come only from Builder.create.
     */
    private Request() {
    }

    public String getUrl() {
        return _url;
    }

    public HashMap<String, String> getParams() {
        return _params;
    }

    public RequestMethod getRequestMethod() {
        return _requestMethod;
    }

    public Object getData() {
        return _data;
    }

    public void setData(Object data) {
        this._data = data;
    }

    private void setUrl(String url) {
        _url = url;
    }

    private void setParams(HashMap<String, String> params) {
        _params = params;
    }

    private void setRequestMethod(RequestMethod type) {
        _requestMethod = type;
    }

    private void checkInput(String url, NetworkManager.RequestId reqId) {

        // These null checks throw a bare NullPointerException with no message.
        if (reqId == null)
            throw new NullPointerException();
        if (url == null)
            throw new NullPointerException();
        if (url.equals("") && !(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)))
            throw new IllegalArgumentException("Invalid input url!");
    }


    /**
     * Defines the request type
     */
    private void setRequestMethod() {
        // A method already chosen through setRequestType is kept as it is.
        if (getRequestMethod() != null)
            return;
        // set the default
        if (_params != null) {
            // Any non-null params map, even an empty one, selects String_POST; with no params the
            // default is String_GET.
            setRequestMethod(RequestMethod.String_POST);
        } else {
            setRequestMethod(RequestMethod.String_GET);
        }
    }

    public Map<String, String> getHeaders() {
        return _headers;
    }

    public void setHeaders(Map<String, String> headers) {
        _headers = headers;
    }

    private void setRequestId(NetworkManager.RequestId reqId) {
        _reqId = reqId;
    }

    public NetworkManager.RequestId getRequestId() {
        return _reqId;
    }
}
