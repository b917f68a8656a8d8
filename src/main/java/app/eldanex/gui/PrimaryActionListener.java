/*
 * On selection, passes the frame's current state back to the frame's updateFrameState method,
 * together with the fixed value 256.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener extends SelectionAdapter {
    final WindowControls owner;

    PrimaryActionListener(WindowControls windowControls) {
        owner = windowControls;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.frame.updateFrameState(
                owner.frame.getFrameState(),
                256);
    }
}
