/*
 * Picks the shell to run from the PATH. getPath returns the bare name "mongo" when find sees an
 * executable mongo or mongo.exe in any PATH folder, and otherwise returns "mongosh" without
 * checking that it exists.
 */
package t3.utils.mongoshell;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The shell found on the PATH: mongo if there is one, else mongosh.
 */
public class PathShellConfig implements ShellConfig {

    @Override
    public String getPath() {
        return find("mongo") != null ? "mongo" : "mongosh";
    }

    private static Path find(String name) {
        String path = System.getenv("PATH");
        // With no PATH variable there is no folder to search, so getPath falls back to "mongosh".
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            for (String candidate : new String[] { name, name + ".exe" }) {
                Path file = Path.of(dir, candidate);
                if (Files.isExecutable(file)) {
                    return file;
                }
            }
        }
        return null;
    }
}
