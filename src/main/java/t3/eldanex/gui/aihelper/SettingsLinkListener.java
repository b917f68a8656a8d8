/*
 * Holds a single AiHelperPanel as its owner and calls that owner's openSettings on every selection
 * event, without reading the event.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection opens the owner's settings.
 */
class SettingsLinkListener extends SelectionAdapter {

    final AiHelperPanel owner;

    SettingsLinkListener(AiHelperPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSettings();
    }
}
