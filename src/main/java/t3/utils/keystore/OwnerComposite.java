package t3.utils.keystore;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite that keeps a reference to the dialog that owns it.
 */
public class OwnerComposite extends Composite {

    /**
     * Lets code holding only the composite reach the dialog that created it.
     */
    final ResetKeyStoreDialog owner;

    public OwnerComposite(ResetKeyStoreDialog dialog, Composite parent, int style) {
        super(parent, style);
        this.owner = dialog;
    }
}
