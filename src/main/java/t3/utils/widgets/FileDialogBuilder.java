package t3.utils.widgets;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.FileExtensions;

/**
 * Sets up a file dialog step by step: an open dialog, or a save dialog once a file name or the
 * overwrite prompt is set.
 */
public class FileDialogBuilder {

    protected final Shell shell;
    private final String title;
    private String[] extensions;
    private String[] names;
    private String fileName;
    /**
     * Defaults to asking. SWT uses this setting only for save dialogs.
     */
    private boolean overwritePrompt = true;
    private boolean save;

    public FileDialogBuilder(Shell shell, String title) {
        this.shell = shell;
        this.title = title;
    }

    public FileDialogBuilder filters(FileExtensions... filters) {
        // Both arrays come from the same filters in the same order, so pattern i is labelled by
        // name i.
        return setFilters(Arrays.stream(filters).map(f -> f.pattern).toArray(String[]::new),
                Arrays.stream(filters).map(f -> f.name).toArray(String[]::new));
    }

    public FileDialogBuilder setFilters(String[] extensions, String[] names) {
        this.extensions = extensions;
        this.names = names;
        return this;
    }

    /**
     * Asks before an existing file is chosen; turns the dialog into a save dialog.
     */
    public FileDialogBuilder setOverwritePrompt(boolean prompt) {
        this.overwritePrompt = prompt;
        return saveMode();
    }

    public FileDialogBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return saveMode();
    }

    private FileDialogBuilder saveMode() {
        // Nothing in the builder switches save mode back off.
        save = true;
        return this;
    }

    /**
     * @return the chosen path, or null when the dialog was cancelled
     */
    public String open() {
        FileDialog dialog = new FileDialog(shell, save ? SWT.SAVE : SWT.OPEN);
        dialog.setText(title);
        if (extensions != null) {
            dialog.setFilterExtensions(extensions);
            // Names are set only together with extensions.
            dialog.setFilterNames(names);
        }
        if (fileName != null) {
            dialog.setFileName(fileName);
        }
        // Always passed, whichever kind of dialog this is.
        dialog.setOverwrite(overwritePrompt);
        return dialog.open();
    }

    /**
     * @return the chosen file, or null when the dialog was cancelled
     */
    public File openFile() {
        String path = open();
        return path == null ? null : new File(path);
    }
}
