/*
 * AiHelpPanel attaches this to its limit-fields checkbox; each toggle runs the panel's onChange
 * callback so the owner can react to the new setting.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangeSelectionListener extends SelectionAdapter {

    final AiHelpPanel inputPanel;

    ChangeSelectionListener(AiHelpPanel inputPanel) {
        this.inputPanel = inputPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        inputPanel.onChange.run();
    }

}
