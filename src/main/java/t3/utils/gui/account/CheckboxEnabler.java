package t3.utils.gui.account;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Ties a control to a checkbox: the control is enabled only while the box is ticked.
 */
class CheckboxEnabler
{
    final Button toggleControl;
    final Control dependentControl;

    CheckboxEnabler(Button toggleControl, Control dependentControl)
    {
        this.toggleControl = toggleControl;
        this.dependentControl = dependentControl;
        // Set once to the current state, because the listener only reacts to later selection
        // events.
        dependentControl.setEnabled(toggleControl.getSelection());
        toggleControl.addSelectionListener(new CheckboxEnablerListener(this));
    }
}
