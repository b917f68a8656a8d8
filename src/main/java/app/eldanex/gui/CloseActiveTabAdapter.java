package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.editors.EditorTab;
import t3.eldanex.gui.results.tabs.ResultsTab;
import t3.eldanex.gui.tree.TreeTab;

/**
 * Closes the active tab of whichever container the docs panel maps to, tried in fixed priority
 * order.
 */
class CloseActiveTabAdapter extends SelectionAdapter {
	final MainMenuBar owner;

	CloseActiveTabAdapter(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only the first non-null lookup is used; later kinds are not checked once one matches.
		SplitPanel dbs = owner.appWindow.getSplitPanel(owner.docsPanel);
		if (dbs != null) {
			dbs.closeTab();
		} else {
			TreeTab tr = owner.appWindow.getTreeTab(owner.docsPanel);
			if (tr != null) {
				tr.getContent().closeTab();
			} else {
				EditorTab ac = owner.appWindow.getEditorTab(owner.docsPanel);
				if (ac != null) {
					ac.closeTab();
				} else {
					ResultsTab aql = owner.appWindow.getResultsTab(owner.docsPanel);
					if (aql != null) {
						aql.closeTab();
					}
				}
			}
		}
	}
}
