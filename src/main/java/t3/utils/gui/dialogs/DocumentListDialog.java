/*
 * Shows a list of values in a bordered table, in a dialog whose only button is OK. The values are
 * kept from construction and become the viewer's input when the dialog area is built. The array
 * content provider makes one row per element, and an EscapedLabelProvider made with this dialog
 * gives each row's text.
 */
package t3.utils.gui.dialogs;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.widgets.GridDataBuilder;

/**
 * Lists values, each by its text.
 */
class DocumentListDialog extends BaseDialog {
    private final List<?> values;

    DocumentListDialog(Shell shell, String title, List<?> values) {
        super(shell, true);
        setDialogTitle(title);
        this.values = values;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        TableViewer viewer = new TableViewer(composite, SWT.BORDER);
        // Fills and grabs both ways, so the table grows with the dialog; 300 by 200 is only its
        // preferred size.
        viewer.getTable().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(300, 200).build());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new EscapedLabelProvider(this));
        viewer.setInput(values);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
