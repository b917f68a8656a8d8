package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindLaterButtonListener extends SelectionAdapter {

    final UpdateAvailableDialog dialog;

    RemindLaterButtonListener(UpdateAvailableDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: remind me later
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The true flag is passed here, while the mandatory dialog passes false for the same
        // action.
        dialog.updateManager.remindMeLater(true);
        dialog.close();
    }

}
