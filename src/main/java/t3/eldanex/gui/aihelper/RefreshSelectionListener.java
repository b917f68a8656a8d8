package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Despite the name, selection opens the owner's settings.
 */
class RefreshSelectionListener extends SelectionAdapter {

    final AiHelperPanel owner;

    RefreshSelectionListener(AiHelperPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSettings();
    }
}
