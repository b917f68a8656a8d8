package t3.utils.gui.update.dialogs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.data.DataProvider;
import t3.utils.Platform;
import t3.utils.widgets.WidgetUtils;
import t3.utils.online.updates.UpdateManager;

public class UpdateAvailableDialog extends AbstractUpdateDialog {

    /**
     * Must not clash with ids 22 to 24 used by AbstractUpdateDialog.
     */
    private final int skipButtonId = 25;

    public UpdateAvailableDialog(UpdateManager updateManager, String note, DataProvider dataProvider) {
        super(updateManager, note, dataProvider);
    }

    @Override
    public void create() {
        // The parent creates the buttons, including this Skip button, through
        // createButtonsForButtonBar before it returns.
        super.create();

        Button remindOnStartButton = getButton(remindButtonId);
        Button remindLaterButton = getButton(laterButtonId);

        Button skipButton = getButton(skipButtonId);
        skipButton.addSelectionListener(new SkipThisVersionListener(this));

        remindOnStartButton.addSelectionListener(new RemindOnNextStartListener(this));
        remindLaterButton.addSelectionListener(new RemindLaterButtonListener(this));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // On Windows, Skip goes last, and on other platforms it goes first, which mirrors the
        // parent's ordering.
        if (Platform.isWindows()) {
            super.createButtonsForButtonBar(parent);
            createButton(parent, skipButtonId, "Skip this version", false);
        } else {
            createButton(parent, skipButtonId, "Skip this version", false);
            super.createButtonsForButtonBar(parent);
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(WidgetUtils.toPixelsX(1050), WidgetUtils.toPixelsY(550));
    }

}
