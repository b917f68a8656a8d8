package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

import t3.eldanex.gui.data.DataProvider;
import t3.utils.widgets.WidgetUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.online.updates.UpdateManager;

/**
 * Limits the reminders allowed. Once the count reaches 0, the user can only download the update or
 * quit the application.
 */
public class MandatoryUpdateDialog extends AbstractUpdateDialog {

    public MandatoryUpdateDialog(UpdateManager updateManager, String note, DataProvider dataProvider) {
        super(updateManager, note, dataProvider);
    }

    @Override
    public void create() {
        // Runs the parent's create first, so the buttons and the download listener are already set
        // up.
        super.create();

        Button remindOnStartButton = getButton(remindButtonId);
        Button remindLaterButton = getButton(laterButtonId);

        remindOnStartButton.addSelectionListener(new ResetRemindOnNextStartListener(this));
        remindLaterButton.addSelectionListener(new RemindLaterResetListener(this));

        // OK means a button already handled the choice. Any other return code, such as closing the
        // window, is treated as a refusal.
        getShell().addListener(SWT.Close, event -> {
            int returnCode = getReturnCode();
            if (returnCode != Window.OK) {
                // Once the reminders are used up, closing the dialog forces a choice between
                // downloading and exiting. While reminders remain, closing acts like "remind me on
                // next start".
                if (updateManager.getRemindMeLaterCount() <= 0) {
                    if (MessageDialogs.askYesNo(getShell(), "Please update Studio 3T", "To continue using Studio 3T, you must update to the latest version."
                            + "\n\nWould you like to download the update now? (If you select \"No\" Studio 3T will exit)")) {
						dataProvider.accept(t3.eldanex.gui.data.DataEvents.updateDownload());
						// Unlike DownloadNowListener, this passes only "-q" and no keepLog option.
						updateManager.downloadUpdates("743", new String[]{
							"-q"
						}, false, t3.utils.online.updates.DownloadTrigger.MANUAL);
                    } else {
                        // Answering No ends the whole application immediately.
                        System.exit(0);
                    }
                } else {
                    updateManager.remindMeOnNextStart(false);
                }
            }
        });

        // With no reminders left, both reminder buttons are disabled, leaving only Download or
        // closing the dialog.
        if (updateManager.getRemindMeLaterCount() <= 0) {
            remindOnStartButton.setEnabled(false);
            remindLaterButton.setEnabled(false);
        }
    }

    //Return the initial size of the dialog.
    @Override
    protected Point getInitialSize() {
        // Scaled for display DPI. The dialog is narrower than UpdateAvailableDialog because it has
        // no Skip button.
        return new Point(WidgetUtils.toPixelsX(800), WidgetUtils.toPixelsY(550));
    }
}
