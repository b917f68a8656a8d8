/*
 * Selection listener for the unset link in TableSelectionPanel: each selection calls unsetTable()
 * on its handler, whatever the event carries.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UnsetTableAdapter
		extends SelectionAdapter {
	
	final TableSelectionHandler handler;
	final TableSelectionPanel panel;
	
	UnsetTableAdapter(final TableSelectionPanel panel, final TableSelectionHandler handler) {
		super();
		this.panel = panel;
		this.handler = handler;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		handler.unsetTable();
	}
}
