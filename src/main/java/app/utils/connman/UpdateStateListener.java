/*
 * Forwards each selection event to the owning options panel's updateState, so the panel recomputes
 * its controls after any attached widget changes.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateStateListener extends SelectionAdapter {
    final OptionsPanel owner;

    UpdateStateListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateState();
    }
}
