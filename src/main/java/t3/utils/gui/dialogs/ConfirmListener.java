package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener that just confirms. All the rest is done by the owner.
 *
 */
class ConfirmListener extends SelectionAdapter {
    /**
     * The owner.
     */
    final SecretsEditor owner;

    ConfirmListener(SecretsEditor parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.confirm();
    }
}
