/*
 * On selection, makes the results tab the output panel's active tab, then has the panel redo its
 * layout to match.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ResultsTabListener extends SelectionAdapter {
	final OutputPanel host;
		
	ResultsTabListener( OutputPanel host) {
		this.host = host;
	}	

	@Override
	public void widgetSelected( SelectionEvent e) {
		host.activeTab = TabKind.RESULTS_TAB;
		host.refreshLayout();
	}
}
