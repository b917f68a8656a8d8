/*
 * Opens a file dialog offering JavaScript files first and all files second; when a file is chosen
 * it ticks the mongorc checkbox, writes the absolute path into the enabled text field with the
 * caret at its end, and focuses it.
 */
package t3.utils.connman.shell;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.FileExtensions;
import t3.utils.widgets.FileDialogBuilder;

class MongorcPickerListener extends SelectionAdapter {
	final MongoShellPanel panel;
	
	MongorcPickerListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void widgetSelected( SelectionEvent e) {
		File f = new FileDialogBuilder(panel.getShell(), "Select mongorc.js Path")
			.filters(FileExtensions.JS_FILES, FileExtensions.ALL_FILES).openFile();
		if(f != null) {
			panel.mongorcButton.setSelection(true);
			panel.mongorcText.setText(f.getAbsolutePath());
			panel.mongorcText.setSelection(f.getAbsolutePath().length());
			panel.mongorcText.setEnabled(true);
			panel.mongorcButton.setSelection(true);
			panel.mongorcText.setFocus();
		}
	}
}
