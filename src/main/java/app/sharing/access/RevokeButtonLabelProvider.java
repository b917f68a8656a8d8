/*
 * Paints the delete icon, centred both ways, into the cells of rows the tree allows to be revoked.
 * clips is a one-slot array that holds the first clipping rectangle seen.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/** Draws the delete icon on the rows that can be revoked. */
class RevokeButtonLabelProvider extends DelegatingStyledCellLabelProvider {

    final UserAccessTree tree;
    final AccessLevelEditingSupport editor;
    final Rectangle[] clips;

    RevokeButtonLabelProvider(UserAccessTree tree, IStyledLabelProvider labelProvider, AccessLevelEditingSupport editor,
            Rectangle[] clips) {
        super(labelProvider);
        this.tree = tree;
        this.editor = editor;
        this.clips = clips;
    }

    @Override
    protected void paint(Event event, Object element) {
        if (element instanceof SharedEntry && tree.canRevoke((SharedEntry) element)) {
            // The clipping of the first revocable cell painted is cached and reused for later
            // rows, so horizontal centring uses that first cell's width.
            if (clips[0] == null)
                clips[0] = event.gc.getClipping();
            Rectangle icon = tree.deleteIcon.getBounds();
            // Example: a 24-pixel row and a 16-pixel icon give an offset of 4. A row shorter than
            // the icon gives 0 rather than a negative offset.
            int offset = Math.max(0, (event.height - icon.height) / 2);
            event.gc.drawImage(tree.deleteIcon, event.x + Math.max(0, (clips[0].width - icon.width) / 2), event.y + offset);
        }
    }
}
