/*
 * Column label provider that shows the field name of each schema node in the tree.
 */
package t3.eldanex.gui.reschema;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.document.DocumentNode;

/** A field tree's name column. */
class LocalLabelProvider extends ColumnLabelProvider {

    private final LocalForeignFieldsPage page;

    LocalLabelProvider(LocalForeignFieldsPage page) {
        this.page = page;
    }

    @Override
    public String getText(Object element) {
        // Any element that is not a DocumentNode, including null, is shown with empty text.
        return element instanceof DocumentNode ? ((DocumentNode) element).getName() : "";
    }
}
