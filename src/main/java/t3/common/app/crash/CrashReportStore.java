package t3.common.app.crash;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import org.pmw.tinylog.Logger;

import t3.utils.LicenseFiles;

/**
 * Keeps the crashes of the program in {@code crash.log} in the data folder, one block per crash
 * headed "Crash occurred ...", until the user has sent or declined the report.
 */
public class CrashReportStore {

    private static final String FILE_NAME = "crash.log";

    private static final CrashReportStore INSTANCE = new CrashReportStore();

    public static CrashReportStore getInstance() {
        return INSTANCE;
    }

    /** Appends the error with its stack trace as a new crash block. */
    public synchronized void record(Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        // The "Crash occurred" header starts each block. LocalDateTime is local time with no zone.
        String block = "Crash occurred " + LocalDateTime.now() + " in thread " + Thread.currentThread().getName()
                + System.lineSeparator() + trace + System.lineSeparator();
        try {
            // CREATE makes the file on the first crash, and APPEND keeps earlier blocks.
            Files.write(file(), block.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // A write failure is only logged, so record never throws back into the crash handler.
            Logger.error(e, "Could not write the crash log");
        }
    }

    /** The stored crash blocks, empty when there are none. */
    public synchronized String getLastCrashReports() {
        try {
            Path file = file();
            // A missing file means no crashes and gives "".
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            Logger.error(e, "Could not read the crash log");
            return "";
        }
    }

    public boolean hasCrashReports() {
        // A file holding only whitespace counts as having no reports.
        return !getLastCrashReports().isBlank();
    }

    /** Forgets the stored crashes once the report was sent or declined. */
    public synchronized void clear() {
        try {
            // deleteIfExists raises no error when nothing is stored.
            Files.deleteIfExists(file());
        } catch (IOException e) {
            Logger.error(e, "Could not delete the crash log");
        }
    }

    private static Path file() {
        // The path is resolved again on every call.
        return LicenseFiles.resolve(FILE_NAME);
    }
}
