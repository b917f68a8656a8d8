package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipThisVersionListener extends SelectionAdapter {

    final UpdateAvailableDialog dialog;

    SkipThisVersionListener(UpdateAvailableDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: skip this version
    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.updateManager.skipThisVersion();
        dialog.close();
    }

}
