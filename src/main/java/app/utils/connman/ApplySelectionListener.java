/*
 * Forwards every selection event from the widget it is attached to into the owning options
 * dialog's applyOptions, ignoring the event's details.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplySelectionListener extends SelectionAdapter {

    final OptionsDialog dialog;

    ApplySelectionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        dialog.applyOptions();
    }

}
