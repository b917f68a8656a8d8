package app.utils.connman;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hands the panel to the cancel handler when the cancel button is pressed.
 */
class CancelHandlerListener extends SelectionAdapter {
    final ProgressPanel owner;
    final Consumer handler;

    CancelHandlerListener(ProgressPanel owner, Consumer handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The handler gets the panel itself, so it can log to it or finish it.
        handler.accept(owner);
    }
}
