/*
 * Mouse-track listener that highlights a text widget and its parent container while the pointer is
 * over it, then puts back the normal background when the pointer leaves.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.common.GuiColors;

class HoverHighlightListener extends MouseTrackAdapter {
        final AiHelperPanel owner;
        HoverHighlightListener(AiHelperPanel owner) {
            this.owner = owner;
        }        
        /**
         * The event source must be a Text, so attaching this to any other control makes the cast
         * throw ClassCastException.
         */
        public void mouseEnter(MouseEvent e) {
            Text hoveredItem = ((Text)e.getSource());
            // The parent is colored too, so the container and the text field change color
            // together.
            hoveredItem.getParent().setBackground(GuiColors.HOVER_BACKGROUND);
            hoveredItem.setBackground(GuiColors.HOVER_BACKGROUND);
        }
        public void mouseExit(MouseEvent e) {
            Text hoveredItem = ((Text)e.getSource());
            // Resets to GuiColors.BACKGROUND rather than to whatever color the widgets had before
            // the pointer entered.
            hoveredItem.getParent().setBackground(GuiColors.BACKGROUND);
            hoveredItem.setBackground(GuiColors.BACKGROUND);
        }
    }
