package t3.utils.gui;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Tree;

/** A check box tree viewer over an existing tree (made with SWT.CHECK). */
public class CheckTreeViewer extends CheckboxTreeViewer {

    /**
     * Wraps the given tree instead of making one, so the caller sets its style.
     */
    public CheckTreeViewer(Tree tree) {
        super(tree);
    }
}
