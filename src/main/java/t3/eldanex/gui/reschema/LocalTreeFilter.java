package t3.eldanex.gui.reschema;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.document.DocumentNode;

/** While the local filter is active, only matching fields and their parents show. */
class LocalTreeFilter extends ViewerFilter {

    private final LocalForeignFieldsPage page;

    LocalTreeFilter(LocalForeignFieldsPage page) {
        this.page = page;
    }

    @Override
    public boolean select(Viewer viewer, Object parent, Object element) {
        // Every element must be a DocumentNode. The marks are only read here.
        return !page.localFilterActive || ((DocumentNode) element).isMarked();
    }
}
