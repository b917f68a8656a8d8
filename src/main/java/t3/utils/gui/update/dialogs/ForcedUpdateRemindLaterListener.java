/*
 * Button listener that tells the user how many "Remind me later" choices are left for this
 * version, uses one up through the update manager, and closes the dialog with OK.
 */
package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * "Remind me later" of the ready-to-install dialog: tells how many reminders are left, then uses
 * one up.
 */
class ForcedUpdateRemindLaterListener extends SelectionAdapter {

    final ForcedUpdateDialog dialog;

    ForcedUpdateRemindLaterListener(ForcedUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The count is read before remindMeLater is called, so subtracting one gives what remains
        // after this click; a stored count of 3 gives "2 more times".
        int remindsLeft = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInformation(dialog.getShell(), "Remind me later",
                "You can select \"Remind me later\" " + remindsLeft + " more " + (remindsLeft == 1 ? "time" : "times") + " for this version.");
        dialog.updateManager.remindMeLater(false);
        // The return code is set before close so that the caller of open() reads OK.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
