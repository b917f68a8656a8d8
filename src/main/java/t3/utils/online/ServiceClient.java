/*
 * Sends form-encoded requests through one shared HttpClient and returns the answer body parsed as
 * Properties. get puts the encoded parameters in the query string and uses the caller's timeout.
 * post sends them as the body with a fixed 30 second timeout. Both go through send, which turns a
 * non-2xx answer into ServiceException and an interruption into IOException.
 */
package t3.utils.online;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

/**
 * A request to one of the outside services. Parameters go out form-encoded; the answer is read as
 * "key=value" lines. An answer other than 2xx raises {@link ServiceException} with its status and
 * text; an unreachable service raises a plain IOException.
 */
public final class ServiceClient {

    /**
     * Shared by all requests; its 10 second connect timeout is separate from each request's own
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private ServiceClient() {
    }

    public static Properties get(String baseUrl, String path, Map<String, String> params, int timeoutMillis) throws IOException {
        String query = encode(params);
        // The query is added only when at least one parameter is sent; for example {a=1, b="x y"}
        // gives "?a=1&b=x+y". baseUrl and path are joined as they are, so the slash between them
        // must come from the arguments.
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path + (query.isEmpty() ? "" : "?" + query)))
                .timeout(Duration.ofMillis(timeoutMillis)).GET().build();
        return send(request);
    }

    public static Properties post(String baseUrl, String path, Map<String, String> params) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(encode(params))).build();
        return send(request);
    }

    private static Properties send(HttpRequest request) throws IOException {
        HttpResponse<String> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + request.uri(), e);
        }
        if (response.statusCode() / 100 != 2) {
            // The status stays available through getStatus, and the trimmed body becomes part of
            // the message.
            throw new ServiceException(response.statusCode(), response.body().trim());
        }
        Properties answer = new Properties();
        // Properties.load reads "key=value" lines, and also "key:value" pairs and "#" comment
        // lines; a 2xx answer with an empty body gives empty Properties.
        answer.load(new StringReader(response.body()));
        return answer;
    }

    public static String encode(Map<String, String> params) {
        StringJoiner joiner = new StringJoiner("&");
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A parameter with a null value is left out entirely, while an empty string is still
            // sent as "key="; pairs follow the map's iteration order.
            if (param.getValue() != null) {
                joiner.add(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return joiner.toString();
    }

    /** The service answered, but refused the request. */
    public static class ServiceException extends IOException {

        private final int status;

        public ServiceException(int status, String message) {
            // Builds a message such as "HTTP 403: denied", or just "HTTP 403" when the answer body
            // was blank.
            super("HTTP " + status + (message.isEmpty() ? "" : ": " + message));
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
