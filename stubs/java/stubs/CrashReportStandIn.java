/*
 * Stand-in for the vendor's crash-report endpoint, which receives the JSON reports the crash report
 * dialog sends (t3.utils.online.CrashReportUploader). A small local HTTP service: every POST to
 * /crash-report is answered 200 and its body is kept in memory and written as a numbered .json file
 * to the folder named by the system property "crash.dir" (default: the system temp folder).
 * Port from "crash.port" (default 8471); it listens on 127.0.0.1 only. The program finds it through
 * the setting crashReport.url or the system property eldanex.crashReportUrl (default
 * http://127.0.0.1:8471/crash-report).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashReportStandIn {

    private final HttpServer server;
    private final Path folder;
    private final List<String> received = new CopyOnWriteArrayList<>();

    private CrashReportStandIn(int port, Path folder) throws IOException {
        this.folder = Files.createDirectories(folder);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/crash-report", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.add(body);
                Files.writeString(this.folder.resolve("crash-report-" + received.size() + ".json"), body);
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    /** Starts the service at the given port (0 picks a free one), storing reports in the folder. */
    public static CrashReportStandIn start(int port, Path folder) throws IOException {
        return new CrashReportStandIn(port, folder);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/crash-report";
    }

    /** The bodies received so far, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(System.getProperty("crash.dir", System.getProperty("java.io.tmpdir")));
        CrashReportStandIn standIn = start(Integer.getInteger("crash.port", 8471), folder);
        System.out.println("Stand-in crash-report endpoint at " + standIn.getUrl() + ", storing in " + folder);
        Thread.currentThread().join();
    }
}
