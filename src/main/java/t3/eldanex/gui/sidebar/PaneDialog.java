/*
 * Moves a pane's content into a non-blocking tool shell placed to the right of an anchor
 * rectangle. The constructor records the content's current parent as its home. createContents
 * moves the content into a DetachableWindow. close moves the content back and re-lays out the
 * home, disposes the shell, then runs the callback. When the shell is deactivated, a close is
 * scheduled.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A flyover beside the collapsed sidebar: it borrows a pane's content and gives it back (and runs
 * the close action) when it closes or loses the focus.
 */
class PaneDialog extends Window {

    private final Composite content;
    private final Composite home;
    private final Rectangle anchor;
    private final int marginBottom;
    private final Runnable onClose;

    PaneDialog(Shell parent, Composite content, Rectangle anchor, int marginBottom, Runnable onClose) {
        super(parent);
        setShellStyle(SWT.RESIZE | SWT.TOOL);
        setBlockOnOpen(false);
        this.content = content;
        // Captured before createContents moves the content, so this is where it is given back.
        this.home = content.getParent();
        this.anchor = anchor;
        this.marginBottom = marginBottom;
        this.onClose = onClose;
    }

    @Override
    protected Control createContents(Composite parent) {
        parent.setLayout(new FillLayout());
        DetachableWindow host = new DetachableWindow(parent, this);
        content.setParent(host);
        // asyncExec defers the close until the deactivate event has finished being handled.
        parent.addListener(SWT.Deactivate, e -> parent.getDisplay().asyncExec(this::close));
        return host;
    }

    @Override
    protected void initializeBounds() {
        // The anchor is in parent-shell coordinates. For example, a shell origin at (100,50) with
        // anchor x=0, width=40, y=30 puts the flyover at (140,80).
        Point origin = getParentShell().toDisplay(0, 0);
        Shell shell = getShell();
        // The height is never below 200. Anchor height 500 with margin 100 gives 400; anchor
        // height 250 gives 200.
        int height = Math.max(200, anchor.height - marginBottom);
        shell.setBounds(origin.x + anchor.x + anchor.width, origin.y + anchor.y, 300, height);
    }

    @Override
    public boolean close() {
        // A second call after the shell is gone returns at once, so onClose runs only once per
        // open shell.
        if (getShell() == null || getShell().isDisposed())
            return true;
        if (!content.isDisposed() && !home.isDisposed()) {
            content.setParent(home);
            home.layout(true, true);
        }
        boolean closed = super.close();
        onClose.run();
        return closed;
    }
}
