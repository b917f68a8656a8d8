/*
 * Send button listener that runs the panel's onSend on every selection, the same callback the
 * Ctrl/Command+Enter shortcut runs.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SendSelectionListener extends SelectionAdapter {

    final AiHelpPanel inputPanel;

    SendSelectionListener(AiHelpPanel inputPanel) {
        this.inputPanel = inputPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        inputPanel.onSend.run();
    }

}
