package t3.common.verification;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import t3.common.account.AccountManager;
import t3.common.usage.VerificationStatus;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * Talks to the email verification service about the signed-in account's address. A request the
 * service refuses (or one made while signed out) raises VerificationException; an unreachable
 * service raises IOException.
 */
public class VerificationClient {

    public VerificationInfo fetchStatus() throws VerificationException, IOException {
        Properties answer = call("verification/status", Map.of("email", email()), false);
        try {
            // A missing status becomes the empty string, which valueOf rejects, so it is reported
            // as an unknown status.
            return new VerificationInfo(VerificationStatus.valueOf(answer.getProperty("status", "")));
        } catch (IllegalArgumentException e) {
            throw new VerificationException("Unknown verification status " + answer.getProperty("status"), e);
        }
    }

    /** Asks the service to mail the verification link; forced, it mails again even if it just did. */
    public void requestVerificationEmail(boolean force) throws VerificationException, IOException {
        // Sent as a POST; force goes out as "true" or "false".
        call("verification/request", Map.of("email", email(), "force", String.valueOf(force)), true);
    }

    /**
     * Being signed out is reported as a refused request, not as a network failure.
     */
    private static String email() throws VerificationException {
        String email = AccountManager.INSTANCE.getCurrentUserEmail();
        if (email == null) {
            throw new VerificationException("No account is signed in", null);
        }
        return email;
    }

    private static Properties call(String path, Map<String, String> params, boolean post) throws VerificationException, IOException {
        try {
            return post ? ServiceClient.post(ServiceEndpoints.verificationServer(), path, params)
                    : ServiceClient.get(ServiceEndpoints.verificationServer(), path, params, 10_000);
        } catch (ServiceClient.ServiceException e) {
            throw new VerificationException("The verification service refused the request", e);
        }
    }
}
