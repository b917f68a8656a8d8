/*
 * Keeps a dependent checkbox in step with an enabling checkbox and then asks the owning panel to
 * recompute its state.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckboxToggleListener extends SelectionAdapter {
    final OptionsPanel owner;

    CheckboxToggleListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Unchecking the enabler also clears the dependent option, so a disabled option is never
        // left selected; checking it again only re-enables the dependent box and leaves it
        // unchecked.
        if (!owner.enableButton.getSelection()) {
            owner.dependentButton.setEnabled(false);
            owner.dependentButton.setSelection(false);
        }
        else {
            owner.dependentButton.setEnabled(true);
        }
        owner.updateState();
    }
}
