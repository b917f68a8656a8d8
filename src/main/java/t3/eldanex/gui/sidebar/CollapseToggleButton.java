/*
 * Sidebar button that draws one image centred in its area and never shows a pressed state.
 * setImage swaps the image and repaints.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/** The button that collapses and expands the sidebar. */
class CollapseToggleButton extends SidebarButton {

    private Image image;

    CollapseToggleButton(Composite parent, Image image, String tooltip, Runnable onClick) {
        super(parent, tooltip, onClick);
        this.image = image;
    }

    public void setImage(Image image) {
        this.image = image;
        redraw();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Ignores the requested state and always passes false, so the toggle never looks held
        // down.
        super.setPressed(false);
    }

    @Override
    void paintContent(GC gc, Rectangle area) {
        Rectangle bounds = image.getBounds();
        // Centred: for a 40x30 area and a 16x16 image, the image is drawn at offset (12, 7).
        gc.drawImage(image, area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
    }

    @Override
    Point contentSize() {
        Rectangle bounds = image.getBounds();
        // Four pixels of padding on each side, so a 16x16 image asks for 24x24.
        return new Point(bounds.width + 8, bounds.height + 8);
    }
}
