/*
 * Enables or disables the CheckboxEnabler's dependent control to match its toggle control's
 * current selection on every selection event.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckboxEnablerListener extends SelectionAdapter {
    final CheckboxEnabler panel;

    CheckboxEnablerListener(CheckboxEnabler panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.dependentControl.setEnabled(panel.toggleControl.getSelection());
    }
}
