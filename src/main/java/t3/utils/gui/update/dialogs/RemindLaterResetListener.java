package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class RemindLaterResetListener extends SelectionAdapter {

    final MandatoryUpdateDialog dialog;

    RemindLaterResetListener(MandatoryUpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: remind me later, showing how many reminders are left
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Same calculation as the next-start listener. A count of 2 shows "1 more time", in the
        // singular.
        int remindsLeft = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInformation(dialog.getShell(), "Remind me on next Studio 3T start",
                "You can select \"Remind me later\"/\"Remind me on next Studio 3T start\" " + remindsLeft + " more " + (remindsLeft == 1 ? "time" : "times") + " for this version.");
        dialog.updateManager.remindMeLater(false);
        // OK stops the Close listener from treating this dismissal as a refusal to update.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }

}
