package t3.utils.gui;

import org.eclipse.swt.widgets.Control;

/**
 * Binds actions to key presses of controls.
 */
public class ActionHost {

    /** Runs the action each time a key is released in the control. */
    public void runOnKeyRelease(Control control, Runnable action) {
        // A new listener is added per call, so binding the same control twice runs the action
        // twice.
        control.addKeyListener(new RunOnKeyReleaseAdapter(this, action));
    }
}
