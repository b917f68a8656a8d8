/*
 * Turns a Runnable into an SWT selection listener: every selection event runs the stored action,
 * ignoring the event itself. The owning EmailVerificationDialog is kept alongside it.
 */
package t3.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionAdapter extends SelectionAdapter
{
    final Runnable action;
    final EmailVerificationDialog owner;

    RunnableSelectionAdapter(final EmailVerificationDialog owner, final Runnable action)
    {
        this.owner  = owner;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        action.run();
    }
}
