/*
 * Dialog that shows a wrapped message above a read-only, scrollable box holding the trimmed detail
 * text. createDialogArea builds this content, and createButtonsForButtonBar adds the base dialog's
 * leading buttons plus a default Close button.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.common.GuiColors;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class ReviewPromptDialog extends BaseDialog {

    private final String text;
    private final String details;

    private Button closeButton;

    /**
     * Details must not be null, because it is trimmed when the dialog area is built.
     */
    public ReviewPromptDialog(Shell shell, String text, String details) {
        super(shell);
        this.text = text;
        this.details = details;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Review prompt data");
        Composite root = (Composite) super.createDialogArea(parent);
        // A -1 height hint is SWT.DEFAULT, so only the width is fixed at 500 and the height
        // follows the content.
        root.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(500, -1).build());

        Label lab = new Label(root, SWT.WRAP);
        // The 350 width hint gives the SWT.WRAP label a width to wrap at, so a long message breaks
        // into lines instead of widening the dialog.
        lab.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setHint(350, -1).setGrab(true, false).build());
        lab.setText(text);

        Group grp = new Group(root, 0);
        grp.setLayout(LayoutBuilder.create().build());
        // The fixed 400x200 preferred size stops long details from growing the dialog, and the
        // vertical scroll bar handles any overflow.
        grp.setLayoutData(GridDataBuilder.createFilled().setHint(400, 200).setGrab(true, true).build());

        Text txt = new Text(grp, SWT.V_SCROLL | SWT.WRAP);
        txt.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        txt.setEditable(false);
        txt.setBackground(GuiColors.BACKGROUND);
        // Trimming drops leading and trailing blank lines and spaces.
        txt.setText(details.trim());

        return root;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createLeadingButtons(parent);
        // Uses OK_ID with the Close label, and passing true makes it the default button.
        closeButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
}
