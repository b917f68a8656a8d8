/*
 * Selection listener that enables the list panel's collation button only while a field is
 * selected. It leaves the button untouched when the index is read-only.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionEnableListener extends SelectionAdapter {
	final IndexListPanel panel;
	final IndexEditor editor;
	OptionEnableListener( IndexListPanel panel, IndexEditor editor ) {
		this.panel = panel;
		this.editor = editor;
	}
	@Override
	public void widgetSelected(SelectionEvent ev) {
		if ( !this.editor.isReadOnly() ) {
			this.panel.collationButton.setEnabled( null != panel.getSelectedField() );
		}
	}
}
