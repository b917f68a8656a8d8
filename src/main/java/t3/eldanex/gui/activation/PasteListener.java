/*
 * Selection adapter that runs the Runnable given at construction each time its widget is selected.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteListener extends SelectionAdapter {
    final SetupPage page;
    final Runnable action;

    PasteListener(SetupPage pg, Runnable runnable) {
        page = pg;
        action = runnable;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.run();
    }
}
