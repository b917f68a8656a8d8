/*
 * Shows the field tree of the model's MaskingTree as a fully expanded checkbox tree, with the
 * already masked paths checked. On OK the set of masked paths is rebuilt from the checked nodes,
 * and the model's listeners are told after the dialog closes. The model must already hold a tree
 * when the dialog area is built, since its tree is read without a null check.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.dialog;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.sqlexport.model.DocumentTree;
import t3.utils.widgets.GridDataBuilder;

/**
 * Lets the user check the fields to mask; OK applies them to the model and tells its listeners.
 */
public class MaskingDialog extends BaseDialog {
    private final MaskingModel model;
    private CheckboxTreeViewer viewer;

    public MaskingDialog(Shell parent, MaskingModel model) {
        super(parent, true);
        this.model = model;
        setDialogTitle("Data masking");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Fields to mask (their values are written as " + MaskingTree.MASK + "):");
        viewer = new CheckboxTreeViewer(area, SWT.BORDER);
        // The 350×300 hint sets the starting size, and grabbing in both directions lets the tree
        // grow with the dialog.
        viewer.getTree().setLayoutData(GridDataBuilder.createFilled().grab(true, true).hint(350, 300).build());
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // The input is the root DocumentTree; the root's children, not the root itself,
                // form the top rows.
                return ((DocumentTree) input).getChildren().toArray();
            }

            @Override
            public Object[] getChildren(Object element) {
                return ((DocumentTree) element).getChildren().toArray();
            }

            @Override
            public Object getParent(Object element) {
                return ((DocumentTree) element).getParent();
            }

            @Override
            public boolean hasChildren(Object element) {
                return !((DocumentTree) element).getChildren().isEmpty();
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((DocumentTree) element).getName();
            }
        });
        MaskingTree tree = model.getMaskingTree();
        viewer.setInput(tree.getDocumentTree());
        // The tree is expanded before checking so that every node has an item in the viewer when
        // setChecked reaches it.
        viewer.expandAll();
        for (String path : tree.getMaskedPaths()) {
            check(tree.getDocumentTree(), path);
        }
        return area;
    }

    /**
     * Walks the whole subtree and checks every child whose path equals the given one. It does not
     * stop at a match, so each masked path costs one full walk.
     */
    private void check(DocumentTree node, String path) {
        for (DocumentTree child : node.getChildren()) {
            if (child.getPath().equals(path)) {
                viewer.setChecked(child, true);
            }
            check(child, path);
        }
    }

    @Override
    protected void okPressed() {
        MaskingTree tree = model.getMaskingTree();
        // Cleared first so that fields the user unchecked lose their mask.
        tree.getMaskedPaths().clear();
        // Checking a parent adds only its own path, so apply replaces the whole embedded value:
        // {address: {city: "X"}} becomes {address: "******"}.
        for (Object checked : viewer.getCheckedElements()) {
            tree.getMaskedPaths().add(((DocumentTree) checked).getPath());
        }
        super.okPressed();
        // Listeners hear about the change only after the dialog has closed, with the dialog itself
        // as the cue.
        model.notifyApplied(this);
    }
}
