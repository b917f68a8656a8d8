package t3.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t3.utils.connman.version.ServerVersion;
import t3.utils.mongoshell.ShellConfig;

/**
 * Asks a MongoDB shell executable for its version ("--version").
 */
public final class ShellVersionQuery {

    /**
     * Takes the first x.y.z in the output; anything after the patch number is ignored.
     */
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

    private final ShellConfig shell;

    private ShellVersionQuery(ShellConfig shell) {
        this.shell = shell;
    }

    public static ShellVersionQuery forShell(ShellConfig shell) {
        return new ShellVersionQuery(shell);
    }

    /**
     * @return the version the shell prints, or null when it prints none
     * @throws IOException when the shell cannot be run or does not answer within 10 seconds
     */
    public ServerVersion getServerVersion() throws IOException, InterruptedException {
        // Standard error is merged in so a version printed on either stream is found.
        Process process = new ProcessBuilder(shell.getPath(), "--version").redirectErrorStream(true).start();
        try (InputStream out = process.getInputStream()) {
            // After 10 seconds this gives up with an IOException; the finally block still destroys
            // the process.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                throw new IOException(shell.getPath() + " did not answer");
            }
            Matcher matcher = VERSION.matcher(new String(out.readAllBytes(), StandardCharsets.UTF_8));
            // Null when the output holds no x.y.z.
            return matcher.find() ? ServerVersion.of(Integer.parseInt(matcher.group(1)),
                    Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))) : null;
        } finally {
            process.destroy();
        }
    }
}
