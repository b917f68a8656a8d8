package t3.common.license.connectivity;

import java.io.IOException;
import java.util.Map;

import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * Checks that the licence server can be reached. Any answer, even a refusal, shows it can; only a
 * connection that fails or times out does not.
 */
public class ConnectivityChecker {

    public void check(int timeoutMillis) throws IOException {
        try {
            // A ServiceException means the server answered, so it is swallowed; any other
            // exception reaches the caller as unreachable.
            ServiceClient.get(ServiceEndpoints.licenseServer(), "ping", Map.of(), timeoutMillis);
        } catch (ServiceClient.ServiceException e) {
            // answered: reachable
        }
    }
}
