/*
 * Implemented by VolleyExecuter; NetworkTest gets one through NetworkFactory.get().
 */
package free.ca.us.gold.com.clashroyale.network;

/**
 * Sends a handler's request and hands the reply, or the failure, back to that handler.
 */
public interface INetworkExecuter {

    void executeRequestAsync(ResponseHandlerBase handler);
}
