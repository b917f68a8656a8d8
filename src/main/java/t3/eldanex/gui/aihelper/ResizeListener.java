/*
 * Persists the undocked AI Helper window's size: on every resize of the control it is attached to,
 * it reads the owner shell's outer bounds and stores their width and height with the window state
 * through AiHelperSupport.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;

import t3.eldanex.gui.assistant.AiHelperSupport;

class ResizeListener extends ControlAdapter {
    final UnDockedWindow owner;

    ResizeListener(UnDockedWindow outer) {
        super();
        owner = outer;
    }

    public void controlResized(ControlEvent e) {
        Rectangle bounds = owner.shell.getBounds();
        int w = bounds.width;
        int h = bounds.height;
        AiHelperSupport.saveSize(owner.windowState, w, h);
    }
}
