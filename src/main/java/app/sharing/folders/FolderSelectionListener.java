/*
 * Runs an optional callback, given at construction, on every selection event of the widget it is
 * added to. With a null callback the event is ignored.
 */
package app.sharing.folders;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Runs the panel's callback when the tree selection changes. */
class FolderSelectionListener extends SelectionAdapter {

    final SharedFoldersPanel panel;
    final Runnable callback;

    FolderSelectionListener(SharedFoldersPanel panel, Runnable callback) {
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (callback != null)
            callback.run();
    }
}
