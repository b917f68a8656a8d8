package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.AppConfig;

class UpdateNowListener extends SelectionAdapter {

    final UpdateReadyDialog dialog;

    UpdateNowListener(UpdateReadyDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: update now
    @Override
    public void widgetSelected(SelectionEvent event) {
        String message = AppConfig.getName() + " will restart. Are you sure you want to proceed?";
        // Nothing happens unless the user confirms. If they cancel, the dialog stays open and its
        // return code is unchanged.
        if (MessageDialogs.confirmWithLabel(dialog.getShell(), "Update now", message, "Update now")) {
            dialog.updateManager.update();
            dialog.setReturnCode(Window.OK);
            dialog.close();
        }
    }

}
