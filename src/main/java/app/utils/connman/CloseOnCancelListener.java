package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The cancel button's action while no cancel handler is set: the panel is closed.
 */
class CloseOnCancelListener extends SelectionAdapter {
    final ProgressPanel owner;

    CloseOnCancelListener(ProgressPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Logged before finish so the message is part of the final log.
        owner.logMessage("Cancelled");
        owner.finish();
    }
}
