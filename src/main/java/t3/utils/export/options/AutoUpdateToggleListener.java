/*
 * Reacts to the panel's toggle button. It copies the toggle's state into the unit's update
 * options, then either clears both dependent options or copies the two option buttons' current
 * states into them. It enables those buttons only while the toggle is on, then refreshes the
 * summary and runs the change handler last, after the options are set.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * An event listener for the toggle button in {@link UpdateOptionsPanel} that enables or disables its dependent options.
 */
class AutoUpdateToggleListener extends SelectionAdapter {
    final UpdateOptionsPanel owner;

    AutoUpdateToggleListener( UpdateOptionsPanel panel ) {
        owner= panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean isChecked = owner.toggleButton.getSelection();
        owner.exportUnit.getUpdateOptions().enabled = isChecked;
        if( !isChecked ) {
            owner.exportUnit.getUpdateOptions().firstOption = false;
            owner.exportUnit.getUpdateOptions().secondOption = false;
        } else {
            owner.exportUnit.getUpdateOptions().firstOption = owner.firstOptionButton.getSelection();
            owner.exportUnit.getUpdateOptions().secondOption = owner.secondOptionButton.getSelection();
        }

        owner.firstOptionButton.setEnabled(isChecked);
        owner.secondOptionButton.setEnabled(isChecked);

        owner.updateSummary();

        owner.changeHandler.run();
    }
}
