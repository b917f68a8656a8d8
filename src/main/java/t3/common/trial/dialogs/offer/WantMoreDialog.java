/*
 * Fills the edition feature comparison of FeatureComparisonDialog with trial wording, and gives it
 * a button bar of Close plus two buttons that open web pages in the system browser. The superclass
 * lays out the dialog and calls these overrides for its texts, edition names and buttons.
 */
package t3.common.trial.dialogs.offer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.common.licensing.dialogs.FeatureComparisonDialog;
import t3.utils.AppConfig;
import t3.utils.Edition;
import t3.utils.WebLink;
import t3.utils.widgets.WidgetUtils;

/**
 * The offer shown to trial users from the toolbar: the features of the editions, with links to
 * the edition comparison and the purchase page (opened in the browser).
 */
public class WantMoreDialog extends FeatureComparisonDialog {

    public WantMoreDialog(Shell parentShell) {
        super(parentShell);
        setDialogTitle("Want More?");
    }

    @Override
    protected String getTitle() {
        return "Keep every feature after your trial";
    }

    @Override
    protected String getDescription() {
        return "Your trial includes the features of all editions of " + AppConfig.getName() + ".";
    }

    @Override
    protected String getFootnote() {
        return "Buy a license to keep the features of your edition when the trial ends.";
    }

    @Override
    protected String getEditionName(Edition type) {
        // Prefixes each edition's display string with the product name from AppConfig.
        return AppConfig.getName() + " " + type.displayString();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Close uses the cancel id, while the two link buttons each get a selection listener that
        // launches a URL.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
        WidgetUtils.addSeparator(parent);
        // Both links carry the same source, medium and campaign values and differ only in their
        // WebLink target.
        createButton(parent, IDialogConstants.HELP_ID, "Compare all editions", false).addListener(SWT.Selection,
                e -> Program.launch(WebLink.PRODUCT_COMPARISON.source("toolbar").medium("dialog").campaign("inapp").toUrl()));
        createButton(parent, 13, "Buy a license", false).addListener(SWT.Selection,
                e -> Program.launch(WebLink.PURCHASE.source("toolbar").medium("dialog").campaign("inapp").toUrl()));
    }
}
