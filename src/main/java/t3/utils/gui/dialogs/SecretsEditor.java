package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.docsview.DocumentTreeContentProvider;
import t3.utils.document.DocumentNode;
import t3.utils.widgets.GridDataBuilder;

/**
 * Shows the fields of a document by their names and asks whether to accept them: the Accept and
 * Decline buttons of its host give the answer, Confirm closes the dialog with it (OK when accepted).
 */
class SecretsEditor extends BaseDialog {
    private final DocumentNode document;
    /**
     * False until Accept is pressed, so confirming without an answer returns CANCEL.
     */
    private boolean accepted;

    SecretsEditor(Shell shell, String title, DocumentNode document) {
        super(shell, true);
        setDialogTitle(title);
        this.document = document;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        TreeViewer viewer = new TreeViewer(composite, SWT.BORDER);
        viewer.getTree().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(300, 200).build());
        viewer.setContentProvider(new DocumentTreeContentProvider());
        viewer.setLabelProvider(new SecretsLabelProvider(this));
        viewer.setInput(document);
        // The Accept and Decline buttons sit below the tree in the same composite.
        new SecretsEditorHost(this, composite);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // CLIENT_ID, because JFace's buttonPressed does nothing for it. Confirm closes only
        // through confirm(), with the answer as the return code.
        createButton(parent, IDialogConstants.CLIENT_ID, "Confirm", true).addSelectionListener(new ConfirmListener(this));
    }

    void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    void confirm() {
        // The return code is set before close(), so open() returns it.
        setReturnCode(accepted ? OK : CANCEL);
        close();
    }
}
