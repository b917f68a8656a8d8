/*
 * A canvas button whose pressed flag paints a light-shadow background under subclass-drawn
 * content. Its size comes only from the subclass's contentSize. A mouse-up flips the flag, runs
 * the click action, then calls refresh. Subclasses may override refresh to reset the flag from
 * their own source.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridDataBuilder;

/** A button of the sidebar's icon strip: drawn pressed while its pane is shown. */
abstract class SidebarButton extends Canvas {

    private boolean pressed;
    final Runnable onClick;

    SidebarButton(Composite parent, String tooltip, Runnable onClick) {
        super(parent, SWT.DOUBLE_BUFFERED);
        this.onClick = onClick;
        setToolTipText(tooltip);
        setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.BEGINNING).setGrab(true, false).build());
        addPaintListener(e -> paint(e.gc, getClientArea()));
        addListener(SWT.MouseUp, e -> {
            // The flag is flipped before the action runs, so the action can read the new state
            // through isPressed.
            setPressed(!pressed);
            onClick.run();
            refresh();
        });
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        // The guard lets setPressed be called on a disposed button, for example after the click
        // action disposed it.
        if (!isDisposed())
            redraw();
    }

    public boolean isPressed() {
        return pressed;
    }

    /** Reads the pressed state again. */
    public void refresh() {
        if (!isDisposed())
            redraw();
    }

    void paint(GC gc, Rectangle area) {
        if (pressed) {
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            gc.fillRectangle(area);
        }
        paintContent(gc, area);
    }

    abstract void paintContent(GC gc, Rectangle area);

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Both size hints are ignored; the content size always wins.
        return contentSize();
    }

    abstract Point contentSize();
}
