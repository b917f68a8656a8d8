/*
 * AiHelpComposite uses this listener to open its settings: every selection event calls the owner's
 * openSettings and ignores the event's details.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSettingsListener extends SelectionAdapter {

    final AiHelpComposite owner;

    OpenSettingsListener(AiHelpComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSettings();
    }

}
