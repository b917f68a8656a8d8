/*
 * Closes the active tab in the owner's docs panel. The app window is asked for four kinds of tab
 * in a fixed order: split panel, tree tab, editor tab, then results tab. The first lookup that
 * returns non-null is closed and the remaining lookups are skipped. If all four return null, the
 * selection does nothing.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.editors.EditorTab;
import t3.eldanex.gui.results.tabs.ResultsTab;
import t3.eldanex.gui.tree.TreeTab;

class CloseActiveTabAdapter extends SelectionAdapter {
	final MainMenuBar owner;

	CloseActiveTabAdapter(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		SplitPanel splitPanel = owner.appWindow.getSplitPanel(owner.docsPanel);
		if (splitPanel != null) {
			splitPanel.closeTab();
		} else {
			TreeTab treeTab = owner.appWindow.getTreeTab(owner.docsPanel);
			if (treeTab != null) {
				treeTab.getContent().closeTab();
			} else {
				EditorTab editorTab = owner.appWindow.getEditorTab(owner.docsPanel);
				if (editorTab != null) {
					editorTab.closeTab();
				} else {
					ResultsTab resultsTab = owner.appWindow.getResultsTab(owner.docsPanel);
					if (resultsTab != null) {
						resultsTab.closeTab();
					}
				}
			}
		}
	}
}
