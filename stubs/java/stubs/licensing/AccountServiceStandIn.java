/*
 * Stand-in for the account sign-in service. The program opens /login?state=... in the browser; the
 * page there takes an email address (no password: any address signs in) and then shows an activation
 * code. The program learns the result by polling /session?state=..., or by exchanging the code the
 * user types at /token. It holds no licences; it only names the signed-in account.
 * Start: mvn -q exec:java -Dexec.mainClass=stubs.licensing.AccountServiceStandIn [-Daccount.port=8092]
 */
package stubs.licensing;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServiceStandIn extends StandInServer {

    private final Map<String, String> emailByState = new ConcurrentHashMap<>();
    private final Map<String, String> codeByState = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String state = params.getOrDefault("state", "");
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("/login") && !post) {
            answer(exchange, 200, "<html><body><form method=\"post\" action=\"/login\">"
                    + "<input type=\"hidden\" name=\"state\" value=\"" + escape(state) + "\">"
                    + "Email: <input name=\"email\"> <button>Sign in</button></form></body></html>", "text/html");
        } else if (path.equals("/login") && !state.isEmpty() && params.containsKey("email")) {
            String code = signIn(state, params.get("email"));
            answer(exchange, 200, "<html><body>Signed in as " + escape(params.get("email"))
                    + ". If you are asked for an activation code, type: <b>" + code + "</b></body></html>", "text/html");
        } else if (path.equals("/session")) {
            String email = emailByState.get(state);
            answer(exchange, email == null ? 202 : 200, email == null ? "status=pending" : "email=" + email);
        } else if (path.equals("/token") && post) {
            String code = codeByState.get(state);
            if (code != null && code.equals(params.get("code"))) {
                answer(exchange, 200, "email=" + emailByState.get(state));
            } else {
                answer(exchange, 400, "invalid code");
            }
        } else {
            answer(exchange, 404, "not found");
        }
    }

    /** What the browser page does: signs the session in and returns the code it shows. */
    public String signIn(String state, String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codeByState.put(state, code);
        emailByState.put(state, email);
        return code;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        run(new AccountServiceStandIn(), "account.port", 8092);
    }
}
