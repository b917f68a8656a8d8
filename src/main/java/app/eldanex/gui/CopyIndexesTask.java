/*
 * Callback that runs once an index copy has finished and reports the outcome. On failure it shows
 * an error dialog with the stored failure and marks the status line failed. On success it finds
 * the target indexes node in the connection tree by database, collection and indexes name,
 * refreshes that node and marks the status line successful. When more than one item was copied,
 * the status text uses the plural wording.
 */
package app.eldanex.gui;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import t3.eldanex.gui.status.StatusPanel;
import t3.eldanex.gui.status.StatusType;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.nodes.IndexPath;
import t3.utils.nodes.IndexesNode;
import t3.utils.uuid.tasks.CallbackTask;
import t3.utils.widgets.WidgetUtils;

class CopyIndexesTask extends CallbackTask {

	final AppWindow window;
	final StatusPanel listener;
	final List items;
	final IndexPath target;

	CopyIndexesTask(AppWindow window, StatusPanel listener, List items, IndexPath target) {
		this.window = window;
		this.listener = listener;
		this.items = items;
		this.target = target;
	}

	@Override
	public void run() {
		// hasFailed and failure come from CallbackTask; the error dialog appears even when no
		// status panel was given.
		if (hasFailed()) {
			MessageDialogs.showError(window.getShell(), "Process failed.", failure);

			if (null != listener && CollectionUtils.isNotEmpty(items)) {
				listener.setActiveTask(null);
				listener.getStatusLine().showMessage(items.size() > 1
					? "Copying indexes failed" : "Copy index failed", StatusType.FAILED);
			}
		} else {
			// Each lookup level may return null, and any missing level skips the refresh.
			ConnectionTreeView treeView = this.window.workbench.getConnectionTreeView();
			DatabaseNode db = treeView.findDatabase(this.target.getDatabaseName());

			if (db != null) {
				CollectionNode col = db.findCollection(this.target.getCollectionName());
				if (col != null) {
					IndexesNode indexContainer = col.findIndexes(this.target.getIndexesName());
					if (indexContainer != null) {
						treeView.refreshNode(indexContainer);
					}
				}

				// This update sits inside the database check, so it runs only when the target
				// database was found; the active task is cleared before the message is shown.
				if (!WidgetUtils.isNullOrDisposed(listener) && CollectionUtils.isNotEmpty(items)) {
					listener.setActiveTask(null);
					listener.getStatusLine().showMessage(items.size() > 1
						? "Copied indexes successfully" : "Copied index successfully", StatusType.SUCCESS);
				}
			}
		}
	}
}
