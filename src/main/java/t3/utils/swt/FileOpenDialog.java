package t3.utils.swt;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

import t3.utils.NamedThread;
import t3.utils.widgets.FileDialogBuilder;

/**
 * Lets the user pick a text file and reads it in the background.
 */
public class FileOpenDialog extends FileDialogBuilder {

    public FileOpenDialog(Shell shell, String title) {
        super(shell, title);
    }

    /**
     * @param onError told when the file cannot be read
     * @param onLoaded given the path and the content of the file, on the reading thread
     * @return the chosen path, or null when the dialog was cancelled (nothing is read then)
     */
    public Object open(Consumer<Exception> onError, BiConsumer<String, String> onLoaded) {
        // The path is returned at once, before reading finishes.
        String path = open();
        if (path != null) {
            new NamedThread(() -> {
                try {
                    // The file is read as UTF-8; malformed bytes or a missing file go to onError.
                    // Both callbacks run on the reading thread, not the UI thread, and an
                    // exception thrown by onLoaded also reaches onError.
                    onLoaded.accept(path, Files.readString(Path.of(path), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    onError.accept(e);
                }
            }, "Read " + path).start();
        }
        return path;
    }
}
