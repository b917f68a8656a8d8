/*
 * Opens the edition comparison web page with the system's default handler when its button is
 * selected. The address is tagged with source, medium and campaign parameters for the trial-expiry
 * flow.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

class CompareEditionsListener extends SelectionAdapter
{
    final UnlockFeaturesDialog owner;

    CompareEditionsListener(UnlockFeaturesDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        Program.launch(Url.compareUrl.withSource("freetrialexpire").withMedium("dialog").withCampaign("inapp").asString());
    }
}
