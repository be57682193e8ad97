/*
 * Callback pair for one request: onResponse gets the parsed result list and onError a message,
 * both tagged with the RequestId.
 */
package free.ca.us.gold.com.clashroyale.datalistener;

import free.ca.us.gold.com.clashroyale.network.NetworkManager;

import java.util.List;

/**
 * Receives the result of a network request on the UI thread.
 */
public interface IDataResponseEventListener {

    void onResponse(NetworkManager.RequestId requestId, List<?> response);

    void onError(NetworkManager.RequestId requestId, String error);
}
