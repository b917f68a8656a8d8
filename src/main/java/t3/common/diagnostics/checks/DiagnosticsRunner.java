/*
 * Builds a plain-text network report for a support request on a named background thread. check
 * lists the program, Java and operating system versions, then the proxy from the settings, then
 * one entry per configured service from checkService. That method resolves and connects directly,
 * through a SOCKS proxy, or, with an HTTP proxy, to the proxy alone, writing each failure into the
 * text instead of throwing.
 */
package t3.common.diagnostics.checks;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import t3.utils.AppConfig;
import t3.utils.NamedThread;
import t3.utils.settings.LicenseStore;

/**
 * Checks the program's network access for a support request: the environment, the proxy, and for
 * each service the settings name whether its host resolves and can be reached.
 */
public final class DiagnosticsRunner {

    /**
     * Connect timeout for each service check, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    /** The results, one text per check. */
    public static final class Report {
        private final List<String> results;

        Report(List<String> results) {
            this.results = results;
        }

        public Collection<String> getResults() {
            return results;
        }
    }

    /**
     * Runs the checks in the background with the settings of the store.
     */
    public static CompletableFuture<Report> run(LicenseStore store) {
        // Completes with the report, or exceptionally when check throws a runtime exception.
        CompletableFuture<Report> result = new CompletableFuture<>();
        new NamedThread(() -> {
            try {
                result.complete(new Report(check(store)));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        }, "DiagnosticsRunner").start();
        return result;
    }

    private static List<String> check(LicenseStore store) {
        List<String> results = new ArrayList<>();
        results.add(AppConfig.getName() + " " + AppConfig.getVersion() + "\nJava " + System.getProperty("java.version")
                + " (" + System.getProperty("java.vendor") + ")\n" + System.getProperty("os.name") + " "
                + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
        Proxy proxy = store.getProxy();
        results.add("Proxy: " + (proxy == null ? "none" : proxy.type() + " " + proxy.address()));
        Map<String, String> services = new LinkedHashMap<>();
        services.put("Crash reports", store.getCrashReportUrl());
        // A set eldanex.sharing.url system property takes the place of the stored sharing server
        // URL.
        services.put("Team sharing", System.getProperty("eldanex.sharing.url", store.getSharingServerUrl()));
        services.forEach((name, url) -> {
            // A service with a null or blank URL is left out of the report rather than shown as
            // failed.
            if (url != null && !url.isBlank()) {
                results.add(checkService(name, url, proxy));
            }
        });
        return results;
    }

    private static String checkService(String name, String url, Proxy proxy) {
        StringBuilder text = new StringBuilder(name).append(": ").append(url);
        try {
            URI uri = URI.create(url);
            // With no port in the URL the scheme decides: https gives 443, anything else, http
            // included, gives 80.
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            InetSocketAddress target;
            Socket socket;
            if (proxy == null) {
                // Only the direct case lists resolved addresses; an unknown host throws here and
                // is reported as FAILED.
                text.append("\n  resolves to ").append(Arrays.stream(InetAddress.getAllByName(uri.getHost()))
                        .map(InetAddress::getHostAddress).collect(Collectors.joining(", ")));
                target = new InetSocketAddress(uri.getHost(), port);
                socket = new Socket();
            } else if (proxy.type() == Proxy.Type.SOCKS) {
                // An unresolved address lets the SOCKS proxy resolve the host name itself.
                target = InetSocketAddress.createUnresolved(uri.getHost(), port);
                socket = new Socket(proxy);
            } else {
                // Through an HTTP proxy only the proxy itself is tried.
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                target = new InetSocketAddress(address.getHostString(), address.getPort());
                socket = new Socket();
                text.append("\n  through the proxy ").append(address);
            }
            // Closes the socket after the timed connect, whichever branch created it.
            try (socket) {
                long start = System.nanoTime();
                socket.connect(target, TIMEOUT_MILLIS);
                // Elapsed nanoseconds are cut to whole milliseconds, so 12,400,000 ns shows as 12
                // ms.
                text.append("\n  reachable (").append((System.nanoTime() - start) / 1_000_000).append(" ms)");
            }
        } catch (Exception e) {
            // The exception's text is appended, so a failing service still gets its entry in the
            // report.
            text.append("\n  FAILED: ").append(e);
        }
        return text.toString();
    }

    private DiagnosticsRunner() {}
}
