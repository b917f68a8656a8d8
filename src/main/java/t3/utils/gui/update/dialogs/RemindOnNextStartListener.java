package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindOnNextStartListener extends SelectionAdapter {

    final UpdateAvailableDialog dialog;

    RemindOnNextStartListener(UpdateAvailableDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: remind me on next start
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Passes true here, while ResetRemindOnNextStartListener passes false.
        dialog.updateManager.remindMeOnNextStart(true);
        dialog.close();
    }

}
