package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DownloadNowListener extends SelectionAdapter {

    final AbstractUpdateDialog dialog;

    DownloadNowListener(AbstractUpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: download now
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The download event is reported before the download starts.
        dialog.dataProvider.accept(t3.eldanex.gui.data.DataEvents.updateDownload());
		// This download is marked as MANUAL. Besides "-q", it passes "-Dinstall4j.keepLog=true",
		// which the mandatory dialog does not pass.
		dialog.updateManager.downloadUpdates("743", new String[]{
			"-q",
			"-Dinstall4j.keepLog=true"
		}, false, t3.utils.online.updates.DownloadTrigger.MANUAL);
        // OK marks this as a deliberate choice, so the mandatory Close handler does not prompt.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }

}
