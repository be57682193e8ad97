package free.ca.us.gold.com.clashroyale.network;

import android.content.Context;

import free.ca.us.gold.com.clashroyale.datalistener.IDataResponseEventListener;
import free.ca.us.gold.com.clashroyale.util.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ties a Request to its listener; subclasses handle the response body in onRequestSuccess.
 */
public abstract class ResponseHandlerBase {
	WeakReference<Context> _context;
	Request _request;
	IDataResponseEventListener _eventListener;
	/*
	 * context - context of where this request belongs to, note that context may change while request is running so in every response handler a weak reference
	 * of the context is kept to prevent memory leak 
	 */
	public ResponseHandlerBase(Context context, Request request, IDataResponseEventListener onResponseEventListener) {
		
		// Only the context is held weakly; the listener is held strongly for the handler's
		// lifetime.
		_context = new WeakReference<Context>(context);
		_request = request;
		_eventListener = onResponseEventListener;
	}
	
	public Context getWeakContext() {
		// May return null once the context has been collected.
		return _context.get();
	}
	public Request getRequest() {
		return _request;
	}
	
	public IDataResponseEventListener getEventListener() {
		return _eventListener;
	}
	
	public abstract void onRequestSuccess(String response);
	
	/**
	 * To be used by sub-classes when implementing onError
	 */
	public void onRequestFailed(final NetworkManager.RequestId requestId, Exception error) {
		
		// With no listener the failure is dropped.
		if(getEventListener() != null) {
			// Listener callbacks are delivered on the UI thread.
			SystemUtils.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {

					// The exception is not forwarded; listeners always receive the fixed text
					// "Error Occurred.".
					getEventListener().onError(requestId, "Error Occurred.");
				}
			});
		}
	}

	/**
	 * To be used by sub-classes when implementing onRequestSuccess
	 */
	public void deliverResponse(final List<?> response) {
		if(getEventListener() != null) {
			SystemUtils.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					getEventListener().onResponse(getRequest().getRequestId(), response);
				}
			});
		}
	}
	
    @Override
    public String toString() {
    	
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append("===\n");
    	sb.append(">>> Network Request:\n");
    	sb.append(">>> URL: ").append(getRequest().getUrl()).append("\n");
    	sb.append(">>> Params:\n");
    	// Entries print in HashMap order, which is unspecified; a null params map lists none.
    	HashMap<String,String> params = getRequest().getParams();
    	if (params != null) {
    		for (Map.Entry<String, String> param : params.entrySet()) {
        		sb.append("   >>> ").append(param.getKey()).append("=").append(param.getValue()).append("\n");
        	}	
    	}
    	sb.append("========================================");
    	return sb.toString();
    }
}
