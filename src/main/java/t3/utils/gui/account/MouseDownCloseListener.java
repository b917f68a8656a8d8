/*
 * Any mouse press on the watched control calls setOpen(false) on the owning HistoryDialog.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownCloseListener extends MouseAdapter
{

    final HistoryDialog owner;

    MouseDownCloseListener(HistoryDialog historyDialog)
    {
        owner = historyDialog;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        owner.setOpen(false);
    }
}
