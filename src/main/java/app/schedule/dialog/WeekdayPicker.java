/*
 * Hands the shared day picker seven labels, Mon first and Sun last.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.Composite;

/** Monday (1) to Sunday (7). */
class WeekdayPicker extends DayPicker {

    WeekdayPicker(Composite parent, int style, Runnable onChange) {
        super(parent, style, onChange, 1, new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"});
    }
}
