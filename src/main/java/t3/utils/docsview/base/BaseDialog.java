package t3.utils.docsview.base;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.FieldAccessor;

/**
 * Base of the dialogs that edit one field value: the caller sets the value to edit, opens the
 * dialog and, after OK, reads the edited value.
 */
public abstract class BaseDialog extends Dialog {

    /** Reads and formats the values shown in the dialog. */
    protected final FieldAccessor valueFormatter;

    /**
     * The formatter is fixed for the dialog's whole life.
     */
    protected BaseDialog(Shell parentShell, FieldAccessor valueFormatter) {
        super(parentShell);
        this.valueFormatter = valueFormatter;
    }

    /** The value to edit; set before the dialog opens. */
    public abstract void setInitialValue(Object value);

    /** The edited value, read after the dialog closed with OK. */
    public abstract Object getResult();
}
