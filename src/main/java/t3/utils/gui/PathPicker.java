/*
 * Puts a text field and a browse button side by side, and wires the button to a
 * PathSelectionListener that is given this picker. pickPath opens a directory or file chooser
 * seeded with the field's current text and returns the chosen path or null. The field holds the
 * path as free text, read and written through getPath and setPath.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A path field with a browse button that opens a file (or folder) chooser.
 */
public class PathPicker extends Composite {

    final Text pathField;
    /**
     * Fixed in the constructor: true picks a folder, false picks a file to open.
     */
    private final boolean folder;

    public PathPicker(Composite parent, boolean folder) {
        super(parent, SWT.NONE);
        this.folder = folder;
        // Two columns: the field takes the spare width and the button keeps its natural size.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        pathField = new Text(this, SWT.BORDER | SWT.SINGLE);
        pathField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button browse = new Button(this, SWT.PUSH);
        browse.setText("...");
        browse.addSelectionListener(new PathSelectionListener(this, this));
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        // A null path clears the field instead of being passed to setText.
        pathField.setText(path == null ? "" : path);
    }

    /** Asks for a path, starting at the one in the field; null when the chooser was cancelled. */
    String pickPath(Shell shell) {
        if (folder) {
            DirectoryDialog dialog = new DirectoryDialog(shell);
            // For folders the field's text is the starting directory; for files it is the initial
            // file name.
            dialog.setFilterPath(pathField.getText());
            return dialog.open();
        }
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setFileName(pathField.getText());
        return dialog.open();
    }
}
