/*
 * Opens the purchase web page when the buy button of the unlock dialog is selected. The address is
 * tagged with the trial-expiry source and with dialog medium and in-app campaign parameters.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

class UnlockBuyListener extends SelectionAdapter
{
    final UnlockFeaturesDialog owner;

    UnlockBuyListener(UnlockFeaturesDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        Program.launch(Url.buyUrl.withSource("freetrialexpire").withMedium("dialog").withCampaign("inapp").asString());
    }
}
