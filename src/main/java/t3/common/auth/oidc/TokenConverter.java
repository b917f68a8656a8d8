/*
 * Turns the driver's OIDC callback context into a TokenResult. convert reads the provider's
 * discovery document from the issuer and tries a refresh-token grant first when the context
 * carries a refresh token. Otherwise, or when that refresh fails, it falls back to signIn, which
 * opens the browser on the authorization endpoint and waits on a loopback HTTP server for the
 * redirect. Both paths end in token, which posts a form to the token endpoint and turns the JSON
 * reply into a TokenResult. An exception raised inside convert's try becomes a failure result
 * rather than being thrown.
 */
package t3.common.auth.oidc;

import com.mongodb.MongoCredential;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.program.Program;

import com.sun.net.httpserver.HttpServer;

import t3.utils.widgets.WidgetUtils;

/**
 * Gets an access token from the identity provider the server names, for MONGODB-OIDC: with the
 * refresh token when the driver has one, else by signing in through the browser (authorization
 * code flow with PKCE and a redirect to a local port).
 */
public class TokenConverter {

    /**
     * Bounds the wait for the browser redirect when the driver's context gives no timeout.
     */
    private static final Duration DEFAULT_TIMEOUT = Duration.ofMinutes(5);

    /**
     * One client serves the discovery, refresh and code requests of this converter.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    public TokenResult convert(MongoCredential.OidcCallbackContext context) {
        MongoCredential.IdpInfo idp = context.getIdpInfo();
        // Without a client id there is nothing to put in the authorization or token request, so no
        // network call is made.
        if (idp == null || idp.getClientId() == null) {
            return TokenResult.failure("The server names no identity provider to sign in with.");
        }
        try {
            // Only one trailing slash is removed, so an issuer ending in '/' and one without give
            // the same discovery path; a non-200 answer throws in get and ends in the catch below.
            Document provider = Document.parse(get(idp.getIssuer().replaceAll("/$", "") + "/.well-known/openid-configuration"));
            String tokenEndpoint = provider.getString("token_endpoint");
            if (context.getRefreshToken() != null) {
                TokenResult refreshed = token(tokenEndpoint, Map.of("grant_type", "refresh_token",
                        "refresh_token", context.getRefreshToken(), "client_id", idp.getClientId()));
                // A refused refresh token does not end the attempt; it falls through to a full
                // browser sign-in.
                if (!refreshed.isFailed()) {
                    return refreshed;
                }
            }
            // The timeout bounds only the wait for the redirect, not the HTTP requests.
            return signIn(provider.getString("authorization_endpoint"), tokenEndpoint, idp,
                    context.getTimeout() == null ? DEFAULT_TIMEOUT : context.getTimeout());
        } catch (Exception e) {
            // A redirect timeout, a non-JSON reply or any other exception becomes a failure naming
            // the issuer.
            return TokenResult.failure("Signing in with " + idp.getIssuer() + " failed: " + e.getMessage());
        }
    }

    private TokenResult signIn(String authorizationEndpoint, String tokenEndpoint, MongoCredential.IdpInfo idp,
            Duration timeout) throws Exception {
        // The challenge is the base64url SHA-256 of the verifier, as S256 requires; only the
        // challenge goes into the browser URL, and the verifier is sent later in the token
        // request.
        String verifier = random();
        String challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        // A separate random state ties the redirect to this sign-in and is checked when the reply
        // arrives.
        String state = random();
        CompletableFuture<Map<String, String>> answer = new CompletableFuture<>();
        // Port 0 lets the system pick a free loopback port, which then goes into the redirect URI.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/redirect", exchange -> {
            // Only the first request completes the future; a later request to /redirect still gets
            // the page but does not change the reply.
            answer.complete(parse(exchange.getRequestURI().getRawQuery()));
            byte[] page = "Signed in. You can close this window.".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            // The same redirect string is sent again in the code grant, where the provider
            // compares it with the one in the authorization request.
            String redirect = "http://localhost:" + server.getAddress().getPort() + "/redirect";
            List<String> scopes = idp.getRequestScopes() == null ? List.of() : idp.getRequestScopes();
            Map<String, String> query = new LinkedHashMap<>();
            query.put("response_type", "code");
            query.put("client_id", idp.getClientId());
            query.put("redirect_uri", redirect);
            // openid is put first when the scopes lack it, so scopes [email] give "openid email"
            // and an empty list gives just "openid".
            query.put("scope", String.join(" ", scopes.contains("openid") ? scopes : prepend("openid", scopes)));
            query.put("state", state);
            query.put("code_challenge", challenge);
            query.put("code_challenge_method", "S256");
            String url = authorizationEndpoint + "?" + form(query);
            // The browser is launched on the UI thread while this thread blocks on the reply
            // below.
            WidgetUtils.runOnUiThread(() -> Program.launch(url));
            // After the timeout this throws TimeoutException, which convert turns into a failure.
            Map<String, String> reply = answer.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
            if (reply.containsKey("error")) {
                // The provider's error_description is preferred, with the bare error code used
                // when no description came.
                return TokenResult.failure(reply.getOrDefault("error_description", reply.get("error")));
            }
            // A reply with a different state or without a code is rejected before any token
            // request is made.
            if (!state.equals(reply.get("state")) || reply.get("code") == null) {
                return TokenResult.failure("The identity provider's answer does not belong to this sign-in.");
            }
            return token(tokenEndpoint, Map.of("grant_type", "authorization_code", "code", reply.get("code"),
                    "redirect_uri", redirect, "client_id", idp.getClientId(), "code_verifier", verifier));
        } finally {
            // Runs whether the sign-in succeeds, fails or times out, so the listening port is
            // always released.
            server.stop(0);
        }
    }

    /**
     * Copies into a new list, leaving the driver's scope list unchanged.
     */
    private static List<String> prepend(String first, List<String> rest) {
        List<String> all = new java.util.ArrayList<>(List.of(first));
        all.addAll(rest);
        return all;
    }

    /**
     * Serves both the refresh and the code grant: a non-200 status or a body without access_token
     * is a failure, using the provider's error_description when given.
     */
    private TokenResult token(String endpoint, Map<String, String> form) throws IOException, InterruptedException {
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(endpoint))
                .header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(form(form))).build(), HttpResponse.BodyHandlers.ofString());
        // The body is parsed before the status is checked, so a non-JSON error page throws here
        // and reaches convert's catch.
        Document body = Document.parse(response.body());
        if (response.statusCode() != 200 || body.getString("access_token") == null) {
            return TokenResult.failure(body.getString("error_description") != null ? body.getString("error_description")
                    : "The identity provider refused the token request (HTTP " + response.statusCode() + ").");
        }
        // expires_in may arrive as any JSON number; a missing value is taken as 3600 seconds.
        Number expires = (Number) body.get("expires_in");
        return TokenResult.success(body.getString("access_token"), body.getString("refresh_token"),
                expires == null ? 3600 : expires.intValue());
    }

    /**
     * Any status but 200 becomes an IOException carrying the URL and the status.
     */
    private String get(String url) throws IOException, InterruptedException {
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException(url + " answered HTTP " + response.statusCode());
        }
        return response.body();
    }

    /**
     * 32 random bytes give a 43-character base64url string without padding, used for both the PKCE
     * verifier and the state.
     */
    private static String random() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&'; with signIn's LinkedHashMap
     * the parameters keep their insertion order.
     */
    private static String form(Map<String, String> values) {
        return values.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    /**
     * A null query gives an empty map; pairs without '=' or with an empty key are dropped, and a
     * repeated key keeps its last value.
     */
    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
