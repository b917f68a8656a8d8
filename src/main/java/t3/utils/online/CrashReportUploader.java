/*
 * Sends one crash report per call and waits for the answer. It reads the endpoint from
 * LicenseStore, posts the report as JSON, and reports every outcome as a boolean plus a log line
 * instead of an exception.
 */
package t3.utils.online;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.settings.LicenseStore;

/**
 * Posts a crash report as JSON to the crash-report endpoint named by the settings
 * ({@link LicenseStore#getCrashReportUrl()}).
 */
public final class CrashReportUploader {

    private CrashReportUploader() {
    }

    /** Sends the report; returns whether the endpoint accepted it. Failures are logged. */
    public static boolean upload(Document report) {
        String url = LicenseStore.getInstance().getCrashReportUrl();
        try {
            // URI.create throws IllegalArgumentException on a malformed URL; that is caught below
            // together with IOException, so a bad setting only logs a warning.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(20))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(report.toJson(), StandardCharsets.UTF_8))
                    .build();
            // A new client is built on each call; it allows 10 seconds to connect, within the
            // request's 20 second limit.
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()
                    .send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division maps every status from 200 to 299 to 2; for example 204 / 100 = 2,
            // while 302 / 100 = 3 counts as refused.
            if (response.statusCode() / 100 == 2) {
                Logger.info("Crash report sent to {}", url);
                return true;
            }
            Logger.warn("The crash report was refused by {}: HTTP {}", url, response.statusCode());
        } catch (IOException | IllegalArgumentException e) {
            Logger.warn(e, "Could not send the crash report to " + url);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees it; the method then
            // returns false without logging.
            Thread.currentThread().interrupt();
        }
        return false;
    }
}
