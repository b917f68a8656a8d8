package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindLaterPresetListener extends SelectionAdapter {

    final UpdateAvailableDialog holder;

    RemindLaterPresetListener(UpdateAvailableDialog holder) {
        super();
        this.holder = holder;
    }

    //choice: remind me later
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Same action as RemindLaterButtonListener, but for the holder of a UpdateAvailableDialog.
        holder.updateManager.remindMeLater(true);
        holder.close();
    }

}
