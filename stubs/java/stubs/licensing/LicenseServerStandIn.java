/*
 * Stand-in for the licence server (licence manager): licence status of an account, activated
 * instances, registration of a legacy licence key, and the connectivity check. It answers every
 * request, so the program can see that it is reachable, and refuses every one of them (HTTP 403):
 * no licence, no trial, no instance and no registration is ever granted.
 * Start: mvn -q exec:java -Dexec.mainClass=stubs.licensing.LicenseServerStandIn [-Dlicense.port=8091]
 */
package stubs.licensing;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class LicenseServerStandIn extends StandInServer {

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        answer(exchange, 403, "refused: this licence server grants no licence");
    }

    public static void main(String[] args) throws Exception {
        run(new LicenseServerStandIn(), "license.port", 8091);
    }
}
