package t3.utils.gui.update.dialogs;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.data.DataProvider;
import t3.utils.Platform;
import t3.utils.AppConfig;
import t3.utils.online.updates.UpdateManager;

public abstract class AbstractUpdateDialog extends BaseUpdateDialog {

    /**
     * Subclasses look the buttons up by these ids, and the Close handler in ForcedUpdateDialog
     * uses the literal 24 to mean the later button.
     */
    protected final int downloadButtonId = 22; //default-selected button
    protected final int remindButtonId = 23;
    protected final int laterButtonId = 24;

    protected DataProvider dataProvider;

    public AbstractUpdateDialog(UpdateManager updateManager, String note, DataProvider dataProvider) {
        super(updateManager, note);
        this.dataProvider = dataProvider;
    }

    @Override
    public void create() {
        // The buttons only exist after super.create(), so getButton must come after it.
        super.create();

        Button downloadButton = getButton(downloadButtonId);
        downloadButton.addSelectionListener(new DownloadNowListener(this));

        // Focus goes to Download now by default, to match its role as the default button.
        downloadButton.setFocus();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Windows lists the buttons with Download first, while other platforms list them with
        // Download last. Both orders keep Download as the default button.
        if (Platform.isWindows()) {
            createButton(parent, downloadButtonId, "Download now", true);
            createButton(parent, remindButtonId, "Remind me on next " + AppConfig.getName() + " start", false);
            createButton(parent, laterButtonId, "Remind me later", false);
        } else {
            createButton(parent, laterButtonId, "Remind me later", false);
            createButton(parent, remindButtonId, "Remind me on next " + AppConfig.getName() + " start", false);
            createButton(parent, downloadButtonId, "Download now", true);
        }
    }

    @Override
    protected String getTitle() {
        return "Update Available";
    }

    @Override
    protected String getMessage() {
        return "A new version of " + AppConfig.getName() + " is ready to be downloaded.";
    }

}
