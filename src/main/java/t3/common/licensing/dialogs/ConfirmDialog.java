/*
 * Explains to a user who is listed on a license but has no seat what that means and what to do.
 * The text is built as wrapped link rows separated by spacers, inside the single-OK-button dialog
 * of the parent class.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Url;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class ConfirmDialog extends SingleControlDialog
{
    private String userName;

    public ConfirmDialog(Shell shell, String title)
    {
        super(shell, title);
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @Override
    protected Control createControl(Composite parent)
    {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(LayoutBuilder.create().build());
        // A width hint of 500 with a height of -1 fixes the wrapping width, and the height follows
        // from the wrapped text at that width.
        content.setLayoutData(GridDataBuilder.createFilled().setHint(500, -1).build());

        // description
        addLink(content, "You are listed as a user of this license, but have no seat assigned.");
        // Each spacer adds a 10-pixel vertical gap between paragraphs.
        addSpacer(content, 10);
        addLink(content, "This is probably because you're the owner of this license and are not assigned to the 'User' role. You need the 'User' role in order to use Studio 3T with this license.");
        addSpacer(content, 10);
        // toHtmlLink produces anchor markup that the Link renders as clickable text; addLink makes
        // such anchors open in a browser.
        addLink(content, "You can manage your license through our " + Url.licenseHostUrl.toHtmlLink("License Manager") + ".");
        addSpacer(content, 10);
        addLink(content, "Until then, you will have access to all Studio 3T Free features.");
        return content;
    }
}
