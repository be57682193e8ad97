/*
 * Returns a new VolleyExecuter on each call, because executer and volley are both 1 and the switch
 * matches.
 */
package free.ca.us.gold.com.clashroyale.network;

public class NetworkFactory {
    private static final int volley = 1;
    private static final int executer = 1;

    public static INetworkExecuter get() {

        switch (executer) {
            case volley:
                return new VolleyExecuter();
        }


        return null;
    }
}
