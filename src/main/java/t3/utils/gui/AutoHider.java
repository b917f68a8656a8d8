/*
 * Makes a StyledTooltip follow the mouse. A hover on the anchor moves the tooltip's shell just
 * below the cursor and shows it. A display-wide mouse-move filter hides it once the cursor leaves
 * the anchor's bounds or the area the tooltip reports through contains. arm and disarm add and
 * remove these listeners as a pair, and disposing the anchor disarms.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows a StyledTooltip while the mouse rests on its anchor and hides it as soon as the mouse
 * leaves the anchor (or the bounds the tooltip was given).
 */
class AutoHider {

    /**
     * Vertical gap in pixels between the cursor and the tooltip.
     */
    private static final int OFFSET = 16;

    final StyledTooltip tooltip;
    /**
     * Kept as fields so that disarm can remove the same listener instances.
     */
    private final Listener hoverListener = this::show;
    private final Listener moveFilter = this::onMouseMove;
    /**
     * Guards against registering the listeners twice.
     */
    private boolean armed;

    AutoHider(StyledTooltip tooltip) {
        this.tooltip = tooltip;
    }

    void arm() {
        if (armed || tooltip.anchor.isDisposed()) {
            return;
        }
        armed = true;
        tooltip.anchor.addListener(SWT.MouseHover, hoverListener);
        // A filter sees moves anywhere on the display, including the moment the cursor has already
        // left the anchor.
        tooltip.anchor.getDisplay().addFilter(SWT.MouseMove, moveFilter);
        tooltip.anchor.addListener(SWT.Dispose, e -> disarm());
    }

    void disarm() {
        if (!armed) {
            return;
        }
        armed = false;
        tooltip.hide();
        // A disposed anchor has dropped its listeners itself, so only a live one is cleaned up.
        if (!tooltip.anchor.isDisposed()) {
            tooltip.anchor.removeListener(SWT.MouseHover, hoverListener);
            tooltip.anchor.getDisplay().removeFilter(SWT.MouseMove, moveFilter);
        }
    }

    private void show(Event event) {
        // A hover only shows a tooltip that is open.
        if (!tooltip.isOpen()) {
            return;
        }
        Point cursor = tooltip.anchor.getDisplay().getCursorLocation();
        tooltip.shell.setLocation(cursor.x, cursor.y + OFFSET);
        tooltip.shell.setVisible(true);
    }

    private void onMouseMove(Event event) {
        if (!tooltip.isOpen() || !tooltip.shell.isVisible() || tooltip.anchor.isDisposed()) {
            return;
        }
        Point cursor = tooltip.anchor.getDisplay().getCursorLocation();
        // Anchor bounds are relative to its parent and are mapped to display coordinates, so they
        // can be compared with the cursor.
        Rectangle anchorBounds = tooltip.anchor.getDisplay().map(tooltip.anchor.getParent(), null, tooltip.anchor.getBounds());
        if (!anchorBounds.contains(cursor) || !tooltip.contains(tooltip.anchor.toControl(cursor))) {
            tooltip.hide();
        }
    }
}
