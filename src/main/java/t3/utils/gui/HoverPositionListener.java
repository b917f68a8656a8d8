/*
 * Copies the x and y of every mouse-move event it receives into the BoldLabel's hoverX and hoverY
 * fields, so the latest position overwrites earlier ones.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Remembers where the mouse is over a BoldLabel.
 */
class HoverPositionListener implements MouseMoveListener {

    final BoldLabel label;

    HoverPositionListener(BoldLabel label) {
        this.label = label;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        label.hoverX = e.x;
        label.hoverY = e.y;
    }
}
