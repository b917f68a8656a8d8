/*
 * Stand-in for the Azure OpenAI chat service that the AI Helper reaches through the azure-ai-openai
 * client (AiChatClient, Azure provider). It is a small HTTPS endpoint on 127.0.0.1 answering
 * POST /openai/deployments/{deployment}/chat/completions with one answer built from the request it
 * received: the collection and field names of the system prompt and the words and number of the
 * user's question give a find query (or a $match stage when the prompt asks for a pipeline).
 * A request without an "api-key" header is refused with 401, like the service does.
 *
 * Its certificate is self-signed (SAN IP:127.0.0.1) and made with the JDK's keytool into the key
 * store file of the system property "ai.keystore" (default target/ai-standin.p12, password
 * "changeit"); runs and tests trust it through -Djavax.net.ssl.trustStore=<that file>
 * -Djavax.net.ssl.trustStorePassword=changeit. The port comes from "ai.port" (default 8443).
 * Point the "Azure AI API Endpoint" setting at https://127.0.0.1:<port>; any key and deployment name.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bson.Document;

public final class AiStandIn {

    public static final String PASSWORD = "changeit";

    /** The system prompt of the last question answered. */
    public static volatile String lastSystemPrompt;

    private static final Pattern FIELD = Pattern.compile("([\\w.$]+)\\((\\w+)\\)");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private AiStandIn() {
    }

    /** The key store file, made with keytool the first time it is asked for. */
    public static synchronized Path keyStore() throws IOException, InterruptedException {
        Path file = Path.of(System.getProperty("ai.keystore", "target/ai-standin.p12")).toAbsolutePath();
        if (!Files.exists(file)) {
            Files.createDirectories(file.getParent());
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ai-standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool could not make " + file);
            }
        }
        return file;
    }

    /** Starts the endpoint on 127.0.0.1 at the given port (0 picks a free one). */
    public static HttpsServer start(int port) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/openai/deployments/", AiStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = exchange.getRequestHeaders().getFirst("api-key");
        if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith("/chat/completions")) {
            send(exchange, 404, error("404", "Resource not found"));
        } else if (key == null || key.isBlank()) {
            send(exchange, 401, error("401", "Access denied due to invalid subscription key."));
        } else {
            Document request = Document.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String system = "";
            String question = "";
            for (Document message : request.getList("messages", Document.class)) {
                if ("system".equals(message.getString("role"))) {
                    system = message.getString("content");
                } else if ("user".equals(message.getString("role"))) {
                    question = message.getString("content");
                }
            }
            lastSystemPrompt = system;
            Document message = new Document("role", "assistant").append("content", answer(system, question));
            Document choice = new Document("index", 0).append("finish_reason", "stop").append("logprobs", null)
                    .append("message", message);
            // The model field carries the deployment name from the path (index 3 of
            // "/openai/deployments/d/chat/completions" split on "/"), while the service reports
            // the model behind the deployment.
            Document response = new Document("id", "standin").append("created", System.currentTimeMillis() / 1000)
                    .append("model", path.split("/")[3]).append("choices", List.of(choice))
                    .append("usage", new Document("prompt_tokens", (system.length() + question.length()) / 3)
                            .append("completion_tokens", 1).append("total_tokens", 1));
            send(exchange, 200, response.toJson());
        }
    }

    /**
     * The collection named first in the prompt and its field that the question names: with a number in
     * the question, "over/more/greater/above" compares with $gt, "under/less/below" with $lt, else equals.
     */
    static String answer(String system, String question) {
        Matcher collection = Pattern.compile("Collection name: '([^\\n']*)").matcher(system);
        boolean found = collection.find();
        String name = found ? collection.group(1) : "collection";
        int fieldsAt = system.indexOf("Fields:", found ? collection.end() : 0);
        List<String> fields = new ArrayList<>();
        Matcher field = FIELD.matcher(fieldsAt < 0 ? "" : system.substring(fieldsAt).split("\\n\\n")[0]);
        while (field.find()) {
            fields.add(field.group(1));
        }
        String lower = question.toLowerCase(Locale.ROOT);
        String named = null;
        for (String f : fields) {
            String last = f.substring(f.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!last.equals("_id") && lower.matches("(?s).*\\b" + Pattern.quote(last) + "s?\\b.*")) {
                named = f;
                break;
            }
        }
        Matcher number = NUMBER.matcher(question);
        Document filter = new Document();
        if (named != null && number.find()) {
            Object value = number.group(1) == null ? (Object) Long.parseLong(number.group()) : Double.parseDouble(number.group());
            if (lower.matches("(?s).*\\b(over|more|greater|above|after)\\b.*")) {
                filter.append(named, new Document("$gt", value));
            } else if (lower.matches("(?s).*\\b(under|less|below|before)\\b.*")) {
                filter.append(named, new Document("$lt", value));
            } else {
                filter.append(named, value);
            }
        } else if (named != null) {
            filter.append(named, new Document("$exists", true));
        }
        String code = system.toLowerCase(Locale.ROOT).contains("pipeline")
                ? "[" + new Document("$match", filter).toJson() + "]"
                : "db." + name + ".find(" + filter.toJson() + ")";
        return "Here is the query:\n```javascript\n" + code + "\n```";
    }

    private static String error(String code, String message) {
        return new Document("error", new Document("code", code).append("message", message)).toJson();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.getInteger("ai.port", 8443));
        System.out.println("Stand-in Azure OpenAI endpoint: https://127.0.0.1:" + server.getAddress().getPort()
                + " (trust store " + keyStore() + ", password " + PASSWORD + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        Thread.currentThread().join();
    }
}
