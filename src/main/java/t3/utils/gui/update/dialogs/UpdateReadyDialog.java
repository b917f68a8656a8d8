package t3.utils.gui.update.dialogs;

import org.eclipse.swt.widgets.Composite;

import t3.utils.AppConfig;
import t3.utils.Platform;
import t3.utils.online.updates.UpdateManager;

/**
 * Offers an update that is downloaded and ready to install: now (the program restarts), on the
 * next start, or later.
 */
public abstract class UpdateReadyDialog extends BaseUpdateDialog {

    /**
     * getButton finds buttons by id, so these ids must differ from each other and from every other
     * button in the bar.
     */
    protected final int updateNowButtonId = 22;
    protected final int scheduleButtonId = 23;
    protected final int laterButtonId = 24;

    public UpdateReadyDialog(UpdateManager updateManager, String notes) {
        super(updateManager, notes);
    }

    @Override
    public void create() {
        // The buttons exist only after super.create() has built the button bar, so the listeners
        // are added after it.
        super.create();
        getButton(updateNowButtonId).addSelectionListener(new UpdateNowListener(this));
        getButton(scheduleButtonId).addSelectionListener(new ScheduleUpdateListener(this));
        // Focus goes to Update now on every platform, wherever it sits in the bar.
        getButton(updateNowButtonId).setFocus();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The same order as the other update dialogs: the default button first on Windows, last
        // elsewhere.
        if (Platform.isWindows()) {
            // True makes Update now the default button, which Enter presses.
            createButton(parent, updateNowButtonId, "Update now", true);
            createButton(parent, scheduleButtonId, "Install on next " + AppConfig.getName() + " start", false);
            createButton(parent, laterButtonId, "Remind me later", false);
        } else {
            createButton(parent, laterButtonId, "Remind me later", false);
            createButton(parent, scheduleButtonId, "Install on next " + AppConfig.getName() + " start", false);
            createButton(parent, updateNowButtonId, "Update now", true);
        }
    }

    @Override
    protected String getTitle() {
        return "Update Ready to Install";
    }

    @Override
    protected String getMessage() {
        return "A new version of " + AppConfig.getName() + " has been downloaded and is ready to be installed.";
    }
}
