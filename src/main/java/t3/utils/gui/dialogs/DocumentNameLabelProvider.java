/*
 * Tree label provider that shows a DocumentNode's name run through the HTML escaper, and an empty
 * label for anything else.
 */
package t3.utils.gui.dialogs;

import t3.utils.docsview.DocumentLabelBase;
import t3.utils.document.DocumentNode;

/**
 * Label provider for the document name tree.
 *
 */
class DocumentNameLabelProvider extends DocumentLabelBase {
    /**
     * The host.
     */
    final DocumentListHost host;

    DocumentNameLabelProvider(DocumentListHost parent) {
        this.host = parent;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof DocumentNode) {
            return t3.utils.text.HtmlEscaper.ESCAPER.escape(((DocumentNode) element).getName());
        }

        // Null and any non-node element fall through to here, because instanceof is false for
        // null.
        return "";
    }
}
