/*
 * Paints the access-level column of the user tree: for each SharedEntry row it draws the level's
 * name, and when AccessLevelEditingSupport allows the row to be edited, it also draws a drop-down
 * icon at the right edge and a border around the cell. The one-slot clippings array is shared with
 * UserAccessTree. It is filled from the graphics clipping on the first entry painted, then reused
 * as the column width for later rows.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import t3.sharing.AccessLevel;
import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.widgets.WidgetUtils;

class AccessLabelProvider extends DelegatingStyledCellLabelProvider {
    final Rectangle[] clippings;
    final AccessLevelEditingSupport editor;
    final UserAccessTree tree;

    AccessLabelProvider(UserAccessTree tree, DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider, Rectangle[] clippings, AccessLevelEditingSupport editor) {
        super(labelProvider);
        this.tree = tree;
        this.clippings = clippings;
        this.editor = editor;
    }

    @Override
    protected void paint(Event event, Object element) {
        if (element instanceof SharedEntry) {
            int left = Platform.isLinux() ? WidgetUtils.toPixelsX(1) : WidgetUtils.toPixelsX(3);
            String label = getStyledText(element).getString();
            Rectangle clipping = tree.expandIcon.getBounds();
            // Centres vertically on the icon's height, clamped at zero: a 24-pixel row and a
            // 16-pixel icon give 4, and the label uses the same offset so text and icon line up.
            int offset = Math.max(0, (event.height - clipping.height) / 2);
            event.gc.drawText(label, event.x + left, event.y + offset, true);
            if (clippings[0] == null) {
                clippings[0] = event.gc.getClipping();
            }

            if (editor.canEdit(element)) {
                int width = clippings[0].width;
                // Puts the icon 5 pixels in from the cell's right edge: x 300, width 120 and icon
                // width 16 give 399.
                int imageX = event.x + width - clipping.width - 5;
                event.gc.drawImage(tree.expandIcon, imageX, event.y + offset);
            }

            // The colour chosen here only affects the border drawn below, since the label has
            // already been painted.
            if ((event.detail & SWT.SELECTED) != 0 && (!Platform.isWindows() || ThemeManager.current.isDarkTheme())) {
                event.gc.setForeground(ColorFactory.createColor(193,192,192));
            } else {
                event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
            }

            var size = event.gc.stringExtent(label);
            if (editor.canEdit(element)) {
                event.gc.drawRectangle(event.x + left, event.y + offset, clippings[0].width - 5, size.y);
            }
        } else {
            super.measure(event, element);
        }
    }

    @Override
    protected StyledString getStyledText(Object element) {
        AccessLevel access = null;
        if (element instanceof SharedEntry) {
            SharedEntry userAccess = (SharedEntry) element;
            access = userAccess.getAccessLevel();
        }
        // A leading space pads the level's name; rows that are not entries, or have no level, show
        // nothing.
        return access != null ? new StyledString(" " + access.getDisplayName()) : new StyledString("");
    }
}
