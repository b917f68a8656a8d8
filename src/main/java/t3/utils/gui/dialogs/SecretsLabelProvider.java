/*
 * Tree label provider that shows a DocumentNode's name run through the HTML escaper; null and any
 * other element give an empty label.
 */
package t3.utils.gui.dialogs;

import t3.utils.docsview.DocumentLabelBase;
import t3.utils.document.DocumentNode;

/**
 * Label provider for the document name tree.
 *
 */
class SecretsLabelProvider extends DocumentLabelBase {
    /**
     * The owner.
     */
    final SecretsEditor owner;

    SecretsLabelProvider(SecretsEditor parent) {
        this.owner = parent;
    }

    @Override
    public String getText(final Object element) {
        // Null gets its own branch, although instanceof would already reject it and reach the same
        // empty result as the last branch.
        if (element == null) {
            return "";
        } else if (element instanceof DocumentNode) {
            return t3.utils.text.HtmlEscaper.ESCAPER.escape(((DocumentNode) element).getName());
        } else {
            return "";
        }
    }
}
