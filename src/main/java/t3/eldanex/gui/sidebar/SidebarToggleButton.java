/*
 * Draws the tooltip text rotated to read bottom-to-top, centred horizontally. Its refresh override
 * sets the pressed flag from the supplier, so after each click the supplier's value replaces the
 * flipped flag.
 */
package t3.eldanex.gui.sidebar;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;

/** A pane button of the icon strip, labelled upwards; its pressed state follows the pane. */
class SidebarToggleButton extends SidebarButton {

    final BooleanSupplier pressed;

    SidebarToggleButton(Composite parent, String tooltip, BooleanSupplier pressed, Runnable onClick) {
        super(parent, tooltip, onClick);
        this.pressed = pressed;
    }

    @Override
    public void refresh() {
        setPressed(pressed.getAsBoolean());
    }

    @Override
    void paintContent(GC gc, Rectangle area) {
        Point text = gc.textExtent(getToolTipText());
        Transform transform = new Transform(getDisplay());
        // Rotated text is as wide as its height. With area width 30 and text height 14, x = 8. The
        // start point sits 6 px above the bottom edge.
        transform.translate(area.x + (area.width - text.y) / 2f, area.y + area.height - 6);
        transform.rotate(-90);
        gc.setTransform(transform);
        gc.drawText(getToolTipText(), 0, 0, true);
        // Resets the transform so later painting on this GC is not rotated, then frees the
        // transform's native resource.
        gc.setTransform(null);
        transform.dispose();
    }

    @Override
    Point contentSize() {
        GC gc = new GC(this);
        Point text = gc.textExtent(getToolTipText());
        gc.dispose();
        // Width and height are swapped for the vertical text. A 60×14 text gives a 22×72 button.
        return new Point(text.y + 8, text.x + 12);
    }
}
