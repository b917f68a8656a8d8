/*
 * Creates a push button with the given text and keeps the action it runs. The button's selection
 * goes to an InvokeActionListener built on this host, and runAction runs the stored Runnable on
 * the calling thread.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A button and the action it runs.
 */
class ActionHost {

    private final Runnable action;
    final Button button;

    ActionHost(Composite parent, String text, Runnable action) {
        this.action = action;
        button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addSelectionListener(new InvokeActionListener(this));
    }

    void runAction() {
        action.run();
    }
}
