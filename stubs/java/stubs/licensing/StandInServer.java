/*
 * Common part of the licensing stand-ins (licence server, account service, verification service):
 * a small HTTP server on 127.0.0.1 that reads form or query parameters and answers "key=value" lines.
 */
package stubs.licensing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class StandInServer {

    private HttpServer server;

    /** Binds 127.0.0.1 at the port (0 picks a free one) and starts answering. */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                handle(exchange, exchange.getRequestURI().getPath(), params);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL a client setting points at. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException;

    protected static void answer(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body, "text/plain");
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Runs the stand-in from the command line on the port in the system property, until killed. */
    protected static void run(StandInServer standIn, String portProperty, int defaultPort) throws Exception {
        standIn.start(Integer.getInteger(portProperty, defaultPort));
        System.out.println(standIn.getClass().getSimpleName() + " listening on " + standIn.getUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        Thread.currentThread().join();
    }
}
