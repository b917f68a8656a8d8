package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class ResetRemindOnNextStartListener extends SelectionAdapter {

    final MandatoryUpdateDialog dialog;

    ResetRemindOnNextStartListener(MandatoryUpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: remind me on next start, showing how many reminders are left
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The reminder being used right now counts against the total. A count of 3 leaves 2, and a
        // count of 1 leaves 0, which is shown as "0 more times".
        int remindsLeft = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInformation(dialog.getShell(), "Remind me on next Studio 3T start",
                "You can select \"Remind me later\"/\"Remind me on next Studio 3T start\" " + remindsLeft + " more " + (remindsLeft == 1 ? "time" : "times") + " for this version.");
        // The information box is modal, so this line only runs after the user has dismissed it.
        dialog.updateManager.remindMeOnNextStart(false);
        // Setting OK first means the Close listener in MandatoryUpdateDialog skips its "must
        // update" prompt.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }

}
