package t3.eldanex.gui.sidebar;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/** The host of a pane's content inside a flyover window. */
class DetachableWindow extends Composite {

    private final Window window;

    DetachableWindow(Composite parent, Window window) {
        super(parent, SWT.NONE);
        this.window = window;
        // FillLayout makes the pane's content fill the whole host.
        setLayout(new FillLayout());
    }

    public Window getWindow() {
        return window;
    }
}
