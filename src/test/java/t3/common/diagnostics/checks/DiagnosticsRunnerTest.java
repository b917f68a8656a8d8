/*
 * Runs the diagnostics against a crash report address taken from a system property. It first
 * points at a local socket that is listening, then at port 1. It checks that the joined report
 * says the address is reachable in the first run and contains FAILED in the second.
 */
package t3.common.diagnostics.checks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.settings.LicenseStore;

class DiagnosticsRunnerTest {

    @TempDir
    static Path home;

    @Test
    void theReportTellsWhetherTheServicesOfTheSettingsAreReachable() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        // A ServerSocket bound to port 0 listens on a free port, so a connection attempt succeeds
        // even though nothing is ever accepted or answered.
        try (ServerSocket service = new ServerSocket(0)) {
            System.setProperty("eldanex.crashReportUrl", "http://127.0.0.1:" + service.getLocalPort() + "/crash-report");
            String report = String.join("\n\n", DiagnosticsRunner.run(LicenseStore.getInstance()).get(30, TimeUnit.SECONDS).getResults());
            assertTrue(report.contains("Crash reports: http://127.0.0.1:" + service.getLocalPort()) && report.contains("reachable ("), report);
        }
        // Port 1 on the loopback address normally has nothing listening, so the reachability check
        // fails.
        System.setProperty("eldanex.crashReportUrl", "http://127.0.0.1:1/crash-report");
        try {
            String report = String.join("\n\n", DiagnosticsRunner.run(LicenseStore.getInstance()).get(30, TimeUnit.SECONDS).getResults());
            assertTrue(report.contains("FAILED"), report);
        } finally {
            // The property is cleared so later runs use the default address.
            System.clearProperty("eldanex.crashReportUrl");
        }
    }
}
