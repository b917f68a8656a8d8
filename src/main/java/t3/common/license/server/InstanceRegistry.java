/*
 * Counts the installations activated under the signed-in account by asking the licence server, and
 * returns the number wrapped in an immutable Usage. The single shared instance holds no state, so
 * each call makes a fresh request.
 */
package t3.common.license.server;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * The installations the signed-in account activated, as the licence server counts them.
 */
public class InstanceRegistry {

    private static final InstanceRegistry INSTANCE = new InstanceRegistry();

    public static InstanceRegistry instance() {
        return INSTANCE;
    }

    /** Asks the server; a refused or failed request counts no instance. */
    public Usage getUsage() {
        String email = AccountManager.INSTANCE.getCurrentUserEmail();
        if (email != null) {
            try {
                // The answer is read as properties; a missing count reads as "0" and padding is
                // trimmed, so " 3 " gives 3.
                Properties answer = ServiceClient.get(ServiceEndpoints.licenseServer(), "instances", Map.of("email", email), 10_000);
                return new Usage(Integer.parseInt(answer.getProperty("count", "0").trim()));
            } catch (IOException | NumberFormatException e) {
                Logger.warn(e, "The activated instances could not be counted");
            }
        }
        // Reached when signed out or after a logged failure.
        return new Usage(0);
    }

    public static final class Usage {

        private final int count;

        Usage(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
