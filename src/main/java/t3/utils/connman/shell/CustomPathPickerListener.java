/*
 * Opens a file dialog from the custom-path picker and, when a file is chosen, moves the radio
 * selection from the PATH option to the custom path and fills in that file's absolute path.
 */
package t3.utils.connman.shell;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.FileExtensions;
import t3.utils.widgets.FileDialogBuilder;

// Select File event for customPathText area
class CustomPathPickerListener extends SelectionAdapter {
	
	final MongoShellPanel panel;
	
	CustomPathPickerListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void widgetSelected( SelectionEvent e) {
		File f = new FileDialogBuilder(panel.getShell(), "Select Executable Path")
			.filters(FileExtensions.ALL_FILES).openFile();
		if(f != null) {
			panel.usePathButton.setSelection(false);
			panel.customPathButton.setSelection(true);
			panel.customPathText.setText(f.getAbsolutePath());
			// Puts the caret after the last character, e.g. offset 12 for a 12-character path.
			panel.customPathText.setSelection(f.getAbsolutePath().length());
			panel.customPathText.setFocus();
		}
	}
}
