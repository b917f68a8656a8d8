/*
 * Base for modal message dialogs that offer a single OK button around content supplied by a
 * subclass. createDialogArea copies the parent's icons, sets the stored title and passes the base
 * composite to createControl. create then fits the shell and pins that size as its minimum.
 * addLink and addSpacer are the building blocks subclasses use to stack wrapped text rows.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Modal dialog with a fixed shell title whose content is built by {@link #createControl(Composite)}.
 */
public abstract class SingleControlDialog extends BaseDialog
{
    private final String title;

    public SingleControlDialog(Shell shell, String title)
    {
        super(shell, false);
        // open() blocks until the dialog closes, so callers receive the return code directly.
        setBlockOnOpen(true);
        // The shell can be closed, resized and has a title bar; APPLICATION_MODAL blocks input to
        // the application's other windows while it is open.
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
        this.title = title;
    }

    @Override
    public void create()
    {
        super.create();
        // adjustShellSize runs after super.create, when the contents exist. The resulting size
        // then becomes the minimum, so the user can enlarge the dialog but not shrink it.
        adjustShellSize();
        getShell().setMinimumSize(getShell().getSize());
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // Icons are copied only when there is a parent shell that reports images; otherwise the
        // shell keeps its default images.
        Shell parentShell = getParentShell();
        if (null != parentShell) {
            Image[] images = parentShell.getImages();
            if (null != images) {
                getShell().setImages(images);
            }
        }
        getShell().setText(title);

        // Whatever control createControl returns becomes the dialog area.
        return createControl((Composite)super.createDialogArea(parent));
    }

    @Override
    protected Point getInitialSize()
    {
        // Starting size of 500 by 300 pixels, applied before create runs adjustShellSize.
        return new Point(500, 300);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // OK is the default button and takes the focus, so pressing Enter right after opening
        // closes the dialog.
        Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        okButton.setFocus();
    }

    protected abstract Control createControl(Composite parent);

    protected final void addSpacer(Composite parent, int height)
    {
        // An empty composite with a 1-pixel width hint and the requested height serves as a
        // vertical gap; for example, addSpacer(content, 10) inserts 10 pixels.
        new Composite(parent, SWT.NONE).setLayoutData(GridDataBuilder.create().setHint(1, height).build());
    }

    protected final Link addLink(Composite parent, String text)
    {
        // SWT.WRAP together with horizontal grab makes long text wrap at the width the parent
        // gives it; the text may contain anchor markup.
        Link link = new Link(parent, SWT.WRAP);
        link.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        link.setText(text);
        WidgetUtils.openLinksInBrowser(link);
        return link;
    }
}
