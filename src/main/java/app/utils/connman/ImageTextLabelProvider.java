/*
 * Supplies image and text for viewer rows: a ConnectionNode gets its type label and, when it has a
 * stored password, the UserAuth icon; any other element gets the base provider's image.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a connection's label, with an auth icon when it has stored credentials.
 */
class ImageTextLabelProvider extends ColumnLabelProvider {
    final ConnectionSelector owner;

    ImageTextLabelProvider(ConnectionSelector owner) {
        this.owner = owner;
    }
    @Override
    public Image getImage(Object element) {
        if (!(element instanceof ConnectionNode)) {
            return super.getImage(element);
        }
        if (((ConnectionNode) element).hasStoredPassword()) {
            return t3.utils.gui.icons.IconLoader.getImage(t3.utils.gui.icons.IconName.UserAuth);
        } else {
            return super.getImage(element);
        }
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof ConnectionNode)) {
            // Rows that are not connections show blank text rather than their toString output.
            return "";
        }
        return ((ConnectionNode) element).getTypeLabel();
    }
}
