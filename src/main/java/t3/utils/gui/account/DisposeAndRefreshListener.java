/*
 * On selection, disposes the given container, calls onItemRemoved on the owning ParentPanel, and
 * re-lays out its root composite so the remaining widgets close the gap.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class DisposeAndRefreshListener extends SelectionAdapter
{

    final Composite target;
    final ParentPanel owner;

    DisposeAndRefreshListener(ParentPanel owner, Composite container)
    {
        this.owner = owner;
        target = container;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        super.widgetSelected(e);
        target.dispose();
        owner.onItemRemoved();
        owner.rootComposite.layout(true, true);
    }


}
