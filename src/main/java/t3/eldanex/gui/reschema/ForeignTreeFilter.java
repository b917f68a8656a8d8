package t3.eldanex.gui.reschema;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.document.DocumentNode;

/** The foreign tree's filter: while the foreign filter is active, only matching fields and their parents show. */
class ForeignTreeFilter extends ViewerFilter {

    private final LocalForeignFieldsPage page;

    ForeignTreeFilter(LocalForeignFieldsPage page) {
        this.page = page;
    }

    @Override
    public boolean select(Viewer viewer, Object parent, Object element) {
        // Every element must be a DocumentNode. Marks are set elsewhere and only read here.
        return !page.foreignFilterActive || ((DocumentNode) element).isMarked();
    }
}
