/*
 * Keeps a My-resources pane and asks it to reload its resources on each selection event of the
 * widget it is attached to.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Refreshes the My-resources pane. */
class RefreshListener extends SelectionAdapter {

    final MyResourcesPane pane;

    RefreshListener(MyResourcesPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pane.refreshResources();
    }
}
