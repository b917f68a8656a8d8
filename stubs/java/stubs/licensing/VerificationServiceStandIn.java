/*
 * Stand-in for the email verification and usage-token service. An account's address is unverified
 * until the link of the verification mail is opened; the mail is not sent but printed (and kept as
 * the last link). /usage-token answers the account's usage token with its verification status.
 * Start: mvn -q exec:java -Dexec.mainClass=stubs.licensing.VerificationServiceStandIn [-Dverification.port=8093]
 */
package stubs.licensing;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VerificationServiceStandIn extends StandInServer {

    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final Map<String, String> emailByToken = new ConcurrentHashMap<>();
    private volatile String lastLink;

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String email = params.get("email");
        if (path.equals("/verification/confirm")) {
            String confirmed = emailByToken.remove(params.getOrDefault("token", ""));
            if (confirmed == null) {
                answer(exchange, 404, "unknown or used verification link");
            } else {
                verified.add(confirmed);
                answer(exchange, 200, "<html><body>Your email address is verified.</body></html>", "text/html");
            }
        } else if (email == null || email.isEmpty()) {
            answer(exchange, 400, "no account");
        } else if (path.equals("/usage-token")) {
            answer(exchange, 200, "verificationStatus=" + status(email) + "\nexpiresIn=86400");
        } else if (path.equals("/verification/status")) {
            answer(exchange, 200, "status=" + status(email));
        } else if (path.equals("/verification/request") && "POST".equals(exchange.getRequestMethod())) {
            String token = UUID.randomUUID().toString();
            emailByToken.put(token, email);
            lastLink = getUrl() + "verification/confirm?token=" + token;
            System.out.println("Verification mail to " + email + ": " + lastLink);
            answer(exchange, 200, "sent=true");
        } else {
            answer(exchange, 404, "not found");
        }
    }

    private String status(String email) {
        return verified.contains(email) ? "VERIFIED" : "UNVERIFIED";
    }

    /** The link of the last verification mail, or null. */
    public String getLastLink() {
        return lastLink;
    }

    public static void main(String[] args) throws Exception {
        run(new VerificationServiceStandIn(), "verification.port", 8093);
    }
}
