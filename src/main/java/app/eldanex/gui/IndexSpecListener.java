/*
 * Switches the spec panel to document-style index specs: it deselects the field and text buttons,
 * sets the spec type, then rebuilds the editor, lays the panel out again and revalidates the
 * input.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexSpecListener extends SelectionAdapter {
	final SpecPanel panel;
	
	IndexSpecListener( SpecPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e) {
		panel.fieldSpecButton.setSelection( false);
		panel.textSpecButton.setSelection( false);
		panel.specType = IndexSpecType.INDEX_SPEC_DOC;
		panel.updateSpecEditor();
		panel.refreshLayout();
		panel.validateInput();		
	}
}
