/*
 * Handles clicks on the disclaimer link: SWT delivers the clicked anchor's href as the event text,
 * and that text is passed to Program.launch.
 */
package t3.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkSelectionListener extends SelectionAdapter
{
    final LicenseImportDialog dialog;

    LinkSelectionListener(final LicenseImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        Program.launch(e.text);
    }
}
