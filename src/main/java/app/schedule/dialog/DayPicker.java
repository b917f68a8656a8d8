/*
 * Builds one toggle button per label in a seven-column grid and maps each button's position to a
 * day number by adding first. getSelectedDays and setSelectedDays convert between pressed buttons
 * and those numbers, and subclasses choose first and the labels.
 */
package app.schedule.dialog;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** A row of toggle buttons, one per day number; every change runs the callback. */
abstract class DayPicker extends Composite {

    private final Button[] buttons;
    private final int first;

    DayPicker(Composite parent, int style, Runnable onChange, int first, String[] labels) {
        super(parent, style);
        this.first = first;
        // With seven equal columns, a week fits in one row and 31 month days wrap into five rows.
        GridLayout layout = new GridLayout(7, true);
        layout.horizontalSpacing = 1;
        layout.verticalSpacing = 1;
        setLayout(layout);
        buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new Button(this, SWT.TOGGLE);
            buttons[i].setText(labels[i]);
            buttons[i].addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    onChange.run();
                }
            });
        }
    }

    Set<Integer> getSelectedDays() {
        Set<Integer> days = new TreeSet<>();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getSelection()) {
                // A day number is the index plus first, so with first set to 1 the third button is
                // day 3. The TreeSet keeps the days sorted and free of duplicates.
                days.add(first + i);
            }
        }
        return days;
    }

    void setSelectedDays(Collection<Integer> days) {
        for (int i = 0; i < buttons.length; i++) {
            // Numbers outside the range from first to first plus the button count are ignored, and
            // any button whose number is not in days is released.
            buttons[i].setSelection(days.contains(first + i));
        }
    }
}
