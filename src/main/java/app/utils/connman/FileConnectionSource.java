/*
 * Base for connection sources that read candidate files in turn and hand each file's text to a
 * subclass parser. getConnections walks listPaths in order, joins each file's lines with newlines
 * using the platform default charset, and returns the first non-empty parsed result. Files that
 * are missing, unreadable, malformed or that parse to nothing are skipped after logging, and an
 * empty list comes back when no file yields a connection.
 */
package app.utils.connman;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

public abstract class FileConnectionSource implements ConnectionType {
    protected abstract Iterable<Path> listPaths();

    public abstract List<ConnectionNode> parseConnections(String content) throws ConnectionParseException;

    @Override
    public List<ConnectionNode> getConnections() {
        List<ConnectionNode> result = new ArrayList<>();

        for (Path file : listPaths()) {
            try {
                String content = String.join("\n", Files.readAllLines(file, Charset.defaultCharset()));
                try {
                    result.addAll(parseConnections(content));
                    // Nulls from the parser are dropped before the emptiness check, so a file that
                    // parses only to nulls counts as empty and the next path is tried; the list is
                    // therefore always empty when a new file starts.
                    result.removeIf(Objects::isNull);
                    if (result.isEmpty()) {
                        //Looking for another file
                    }
                    else {
                        Logger.debug("Found " + result.size() + " connections for import in " + file);
                        return result;
                    }
                }
                catch (ConnectionParseException pe) {
                    Logger.debug(pe, "Invalid file format:\n{0}\n", file);
                }
            }
            catch (FileNotFoundException | NoSuchFileException ignore) {
                //Do nothing
            }
            catch (IOException | SecurityException swallow) {
                // IO and security failures are logged as warnings and the loop moves on to the
                // next path.
                Logger.warn(swallow);
            }
            catch (Exception e) {
                Logger.error(e, "Unexpected error");
            }
        }
        Logger.debug("No connections found here");
        // Collections.emptyList is immutable, so a caller that wants to add to the result must
        // copy it first.
        return Collections.emptyList();
    }
}
