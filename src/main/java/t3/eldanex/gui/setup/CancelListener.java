/*
 * Ends the whole application with exit status 0 when Cancel is pressed, without running the
 * wizard's finish logic.
 */
package t3.eldanex.gui.setup;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
    final ActivationWizard wizard;

    CancelListener(ActivationWizard w) {
        wizard = w;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        System.exit(0);
    }
}
