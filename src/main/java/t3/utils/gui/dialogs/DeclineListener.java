/*
 * Button selection handler that marks the host's editor as declined; AcceptListener sets the same
 * flag to true.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener that declines.
 *
 */
class DeclineListener extends SelectionAdapter {
    /**
     * The host.
     */
    final SecretsEditorHost host;

    DeclineListener(SecretsEditorHost parent) {
        this.host = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Each selection sets the flag to false, and repeated selections change nothing more.
        host.editor.setAccepted(false);
    }
}
