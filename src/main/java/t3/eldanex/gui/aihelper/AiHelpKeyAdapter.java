/*
 * Forwards every key press on its widget to the question panel's handleKey, adding no handling of
 * its own.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class AiHelpKeyAdapter extends KeyAdapter {

    final AiHelpPanel inputPanel;

    AiHelpKeyAdapter(AiHelpPanel inputPanel) {
        this.inputPanel = inputPanel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        inputPanel.handleKey(e);
    }
}
