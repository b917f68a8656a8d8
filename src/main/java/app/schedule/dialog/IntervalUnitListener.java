/*
 * Keeps an interval field within the limit of its unit whenever the unit combo changes, then has
 * the dialog rebuild its summary. The static clamp reads only the two widgets it is given.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/** A new unit: a number over its limit (720 minutes, 24 hours) is cut to the limit. */
class IntervalUnitListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Combo unit;
    private final Text interval;

    IntervalUnitListener(TaskScheduleDialog dialog, Combo unit, Text interval) {
        this.dialog = dialog;
        this.unit = unit;
        this.interval = interval;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // clamp runs before refreshSummary, so the summary is built from the already limited
        // value.
        clamp(unit, interval);
        dialog.refreshSummary();
    }

    static void clamp(Combo unit, Text interval) {
        // Index 1 is hours, with a limit of 24. Any other index gets 720. For example, 30 with
        // hours selected becomes 24, while 600 in minutes stays 600.
        int limit = unit.getSelectionIndex() == 1 ? 24 : 720;
        String text = interval.getText().trim();
        // An empty field is left as it is. Text that is not a whole number makes parseInt throw
        // NumberFormatException.
        if (!text.isEmpty() && Integer.parseInt(text) > limit) {
            interval.setText(String.valueOf(limit));
        }
    }
}
