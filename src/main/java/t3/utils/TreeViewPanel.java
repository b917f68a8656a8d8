/*
 * Hosts a single-selection TreeViewer that fills this composite through a TreeColumnLayout. The
 * viewer's input is an Object[] whose elements become the top-level rows. The content provider
 * never reports children, so the tree acts as a flat list. The one column's label provider asks
 * the overridable colour and font hooks for each element, and subclasses override only the hooks
 * they need.
 */
package t3.utils;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A TreeViewer of a flat array (no children) with a column layout and a first "name" column whose
 * text is the element's string; its colour and font come from the hooks.
 */
public class TreeViewPanel extends Composite {

    protected final TreeViewer treeViewer;
    protected final TreeColumnLayout columnLayout = new TreeColumnLayout();
    protected final TreeViewerColumn nameColumn;

    public TreeViewPanel(Composite parent) {
        super(parent, SWT.NONE);
        // TreeColumnLayout sizes the tree's columns from their ColumnWeightData, so the tree made
        // below must be this composite's only child.
        setLayout(columnLayout);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Under a GridLayout parent the panel asks for 140 pixels of height. The grab flags let it
        // grow beyond that.
        data.heightHint = 140;
        setLayoutData(data);
        treeViewer = new TreeViewer(this, SWT.FULL_SELECTION | SWT.SINGLE | SWT.V_SCROLL);
        treeViewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // Any input that is not an Object[], such as a List or null, gives an empty tree.
                return input instanceof Object[] ? (Object[]) input : new Object[0];
            }

            @Override
            public Object[] getChildren(Object parent) {
                return new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return false;
            }
        });
        nameColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        nameColumn.getColumn().setText("Name");
        // A weight of 100 on the only column gives it the full width of the tree.
        columnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(100));
        nameColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Color getForeground(Object element) {
                // A non-null active colour wins, and only then is the inactive colour skipped.
                // When both are null, the tree's default foreground is used.
                Color active = getActiveColor(element);
                return active != null ? active : getInactiveColor(element);
            }

            @Override
            public Font getFont(Object element) {
                return getHighlightFont(element);
            }
        });
        treeViewer.getTree().setHeaderVisible(true);
    }

    public TreeViewer getViewer() {
        return treeViewer;
    }

    /**
     * Returning null from any of these hooks keeps the tree's default look for that element.
     */
    protected Color getActiveColor(Object element) {
        return null;
    }

    protected Color getInactiveColor(Object element) {
        return null;
    }

    protected Font getHighlightFont(Object element) {
        return null;
    }
}
