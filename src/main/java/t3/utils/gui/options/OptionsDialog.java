package t3.utils.gui.options;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the dialogs that edit a set of options; open() returns OK when the options were applied.
 */
public abstract class OptionsDialog extends Dialog {

    protected OptionsDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected boolean isResizable() {
        // Lets the user enlarge the dialog when the options do not fit its first size.
        return true;
    }
}
