/*
 * When the watched widget is selected, copies the current text of the owning AccountPanel's email
 * label to the clipboard.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.Clipboard;

class CopyTextListener extends SelectionAdapter
{

    final AccountPanel owner;

    CopyTextListener(AccountPanel accountPanel)
    {
        owner = accountPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        String text = owner.emailLabel.getText();
        Clipboard.copyText(text);
    }
}
