/*
 * Selection listener for the select-table link in TableSelectionPanel: each selection calls
 * selectTable() on its handler, whatever the event carries.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectTableAdapter
		extends SelectionAdapter {
	
	final TableSelectionHandler handler;
	final TableSelectionPanel panel;
	
	SelectTableAdapter(TableSelectionPanel panel, TableSelectionHandler handler) {
		super();
		this.panel = panel;
		this.handler = handler;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		handler.selectTable();
	}
}
