/*
 * Presents the three-edition feature comparison as an offer to buy, filling the text hooks of
 * FeatureComparisonDialog. Its buttons return to the free edition, open the edition comparison
 * page, or open the purchase page; the two web buttons do their work through their own listeners.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Edition;
import t3.utils.widgets.WidgetUtils;

public class UnlockFeaturesDialog extends FeatureComparisonDialog
{
    public UnlockFeaturesDialog(Shell parentShell)
    {
        super(parentShell);
        setDialogTitle("Unlock More Features");
    }

    @Override
    protected String getTitle()
    {
        return "Power up Studio 3T - Free up More Time";
    }

    @Override
    protected String getDescription()
    {
        return "Access all the tools you need for as long as you need them. Basic and Pro editions are available";
    }

    @Override
    protected String getFootnote()
    {
        // The footnote finishes the description's sentence, so the two labels read as one sentence
        // across two lines.
        return "as either monthly or annual subscriptions. Studio 3T Ultimate is available as an annual or multi-year license.";
    }

    @Override
    protected String getEditionName(Edition type)
    {
        switch (type) {
            case CORE:
                return "Get a Studio 3T Basic licence";
            case PRO:
                return "Get a Studio 3T Pro licence, including all of Basic";
            case ENTERPRISE:
                return "Get a Studio 3T Ultimate licence, including all of Basic and Pro";
        }
        // All three editions shown by the dialog have a header; any other Edition value gives
        // null.
        return null;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Return to Free edition carries the Cancel id. The other two buttons open web pages
        // through their listeners, and none of the three is the default button.
        createButton(parent, IDialogConstants.CANCEL_ID, "Return to Free edition", false);
        WidgetUtils.addSeparator(parent);
        createButton(parent, IDialogConstants.HELP_ID, "Compare all editions", false).addSelectionListener(new CompareEditionsListener(this));
        createButton(parent, 13, "Buy a license", false).addSelectionListener(new UnlockBuyListener(this));
    }
}
