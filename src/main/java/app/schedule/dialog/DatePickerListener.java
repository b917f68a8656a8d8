package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

/** A changed time field: its dimmed placeholder names the schedule's zone, and the summary is rebuilt. */
class DatePickerListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Label placeholder;

    DatePickerListener(TaskScheduleDialog dialog, Label placeholder) {
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The short zone name in the default locale, set again on every change.
        placeholder.setText(dialog.schedule.getZone().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()));
        dialog.refreshSummary();
    }
}
