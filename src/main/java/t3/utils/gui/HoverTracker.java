/*
 * Gives a StyledStringField hover feedback like a link: entering sets the system hand cursor and
 * underlines all its styled text, and leaving restores the default cursor and removes the
 * underline.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

import t3.utils.widgets.StyledStringField;

/**
 * Shows a hand cursor and underlines the label while the mouse is over it.
 */
class HoverTracker extends MouseTrackAdapter {

    final BoldLabel owner;
    final StyledStringField label;

    HoverTracker(BoldLabel owner, StyledStringField label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        label.setCursor(label.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        underline(true);
    }

    @Override
    public void mouseExit(MouseEvent e) {
        // A null cursor makes the control fall back to its default cursor.
        label.setCursor(null);
        underline(false);
    }

    private void underline(boolean on) {
        StyleRange[] ranges = label.getStyleRanges();
        // With no style ranges yet, one plain range from 0 over all characters is made so unstyled
        // text can be underlined too; an 8-character label gets a range of length 8.
        if (ranges.length == 0) {
            StyleRange range = new StyleRange();
            range.length = label.getCharCount();
            ranges = new StyleRange[] {range};
        }
        for (StyleRange range : ranges) {
            range.underline = on;
        }
        label.setStyleRanges(ranges);
    }
}
