package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the clicked link of a {@link LinkMessageDialog} in the browser.
 */
class LinkOpenListener extends SelectionAdapter {
	final LinkMessageDialog dialog;

	LinkOpenListener(LinkMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// SWT's Link puts the clicked href, or the link text when there is none, into e.text.
		Program.launch(e.text);
	}
}
