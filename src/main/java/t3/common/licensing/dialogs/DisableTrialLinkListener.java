/*
 * Opens the purchase web page when the buy button of the trial-disabling dialog is selected. The
 * address is tagged with a source for disabling the trial, plus medium and campaign parameters.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

class DisableTrialLinkListener extends SelectionAdapter
{
    final SwitchToFreeDialog owner;

    DisableTrialLinkListener(SwitchToFreeDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        Program.launch(Url.buyUrl.withSource("freedisabletrial").withMedium("dialog").withCampaign("inapp").asString());
    }
}
