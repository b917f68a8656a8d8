package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

import t3.utils.widgets.WidgetUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.online.updates.UpdateManager;

public class ForcedUpdateDialog extends UpdateReadyDialog {

    public ForcedUpdateDialog(UpdateManager updateManager, String notes) {
        super(updateManager, notes);
    }

    @Override
    public void create() {
        super.create();

        // The id 24 must stay equal to AbstractUpdateDialog.laterButtonId.
        Button remindLaterButton = getButton(24);
        remindLaterButton.addSelectionListener(new ForcedUpdateRemindLaterListener(this));

        // This handler follows the same rules as MandatoryUpdateDialog, but here a Yes answer
        // applies the update at once instead of downloading it.
        getShell().addListener(SWT.Close, event -> {
            int returnCode = getReturnCode();
            if (returnCode != Window.OK) {
                if (updateManager.getRemindMeLaterCount() <= 0) {
                    if (MessageDialogs.askYesNo(getShell(), "Please update Studio 3T", "To continue using Studio 3T, you must update to the latest version."
                            + "\n\nWould you like to update now? (If you select \"No\" Studio 3T will exit)")) {
                        updateManager.update();
                    } else {
                        System.exit(0);
                    }
                } else {
                    updateManager.remindMeOnNextStart(false);
                }
            }
        });

        // Once the count reaches 0, only the later button is disabled here.
        if (updateManager.getRemindMeLaterCount() <= 0) {
            remindLaterButton.setEnabled(false);
        }
    }

    //Return the initial size of the dialog.
    @Override
    protected Point getInitialSize() {
        return new Point(WidgetUtils.toPixelsX(710), WidgetUtils.toPixelsY(550));
    }
}
