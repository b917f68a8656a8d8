/*
 * Listener for the "See prompt data" link. Each click runs the action, which AiHelpPanel takes
 * from its onPromptData constructor argument.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PromptDataListener extends SelectionAdapter {

    final Runnable action;
    final AiHelpPanel inputPanel;

    PromptDataListener(AiHelpPanel inputPanel, Runnable action) {
        this.inputPanel = inputPanel;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.run();
    }

}
