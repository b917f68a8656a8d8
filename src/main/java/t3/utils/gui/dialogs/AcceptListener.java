/*
 * Button selection handler that marks the host's editor as accepted; DeclineListener sets the same
 * flag to false.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener that accepts.
 *
 */
class AcceptListener extends SelectionAdapter {
    /**
     * The host.
     */
    final SecretsEditorHost host;

    AcceptListener(SecretsEditorHost parent) {
        this.host = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Each selection sets the flag to true, and selecting again leaves it true.
        host.editor.setAccepted(true);
    }
}
