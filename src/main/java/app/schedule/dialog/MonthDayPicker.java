/*
 * Gives the shared day picker 31 labels, "1" through "31", built by labels() for each picker.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.Composite;

/** Days 1 to 31 of the month. */
class MonthDayPicker extends DayPicker {

    MonthDayPicker(Composite parent, int style, Runnable onChange) {
        super(parent, style, onChange, 1, labels());
    }

    private static String[] labels() {
        String[] labels = new String[31];
        // Label i holds i + 1, so index 0 shows "1" and index 30 shows "31".
        for (int i = 0; i < 31; i++) {
            labels[i] = String.valueOf(i + 1);
        }
        return labels;
    }
}
