package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipVersionPresetListener extends SelectionAdapter {

    /**
     * This dialog is reached through the holder field, and the listener reads its updateManager
     * field directly.
     */
    final UpdateAvailableDialog holder;

    SkipVersionPresetListener(UpdateAvailableDialog holder) {
        super();
        this.holder = holder;
    }

    //choice: skip this version
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The version is marked as skipped before the dialog closes, so the choice is recorded
        // even though the dialog is gone.
        holder.updateManager.skipThisVersion();
        holder.close();
    }

}
