/*
 * A selection listener on the custom pane's unit combo. It clamps the interval text to the chosen
 * unit through IntervalUnitListener.clamp, then rebuilds the summary when Every is selected.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/** The custom panel's unit combo, as IntervalUnitListener. */
class IntervalComboListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Combo unit;
    private final Text interval;
    private final Button every;

    IntervalComboListener(TaskScheduleDialog dialog, Combo unit, Text interval, Button every) {
        this.dialog = dialog;
        this.unit = unit;
        this.interval = interval;
        this.every = every;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Clamping comes first and runs in either mode, so the text fits the unit before the
        // summary reads it.
        IntervalUnitListener.clamp(unit, interval);
        if (every.getSelection()) {
            dialog.refreshSummary();
        }
    }
}
