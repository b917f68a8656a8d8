package t3.utils.gui.update.dialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ScheduleUpdateListener extends SelectionAdapter {

    final UpdateReadyDialog dialog;

    ScheduleUpdateListener(UpdateReadyDialog dialog) {
        super();
        this.dialog = dialog;
    }

    //choice: schedule the update
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The update is scheduled first, and a reminder on next start is then registered as well.
        dialog.updateManager.scheduleUpdate();
        dialog.updateManager.remindMeOnNextStart(true);
        // OK keeps any Close handler in a subclass from prompting.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }

}
