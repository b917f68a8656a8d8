package t3.utils.widgets;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/** A split of controls with draggable sashes. */
public class SashComposite extends SashForm {

    /**
     * Adds nothing to SashForm. The style picks the orientation, SWT.HORIZONTAL or SWT.VERTICAL.
     */
    public SashComposite(Composite parent, int style) {
        super(parent, style);
    }
}
