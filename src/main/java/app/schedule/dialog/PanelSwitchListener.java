/*
 * Forwards each selection on the recurrence combo to a runnable supplied at construction, which
 * switches the visible panel. The event's details are not passed on.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** The recurrence combo shows the matching panel. */
class PanelSwitchListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Runnable panelSwitch;

    PanelSwitchListener(TaskScheduleDialog dialog, Runnable panelSwitch) {
        this.dialog = dialog;
        this.panelSwitch = panelSwitch;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panelSwitch.run();
    }
}
