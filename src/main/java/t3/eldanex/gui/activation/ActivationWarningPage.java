/*
 * Builds the wizard page shown when activation finished with a warning. A top row pairs a warning
 * icon with a title and a message whose support link opens in the browser. A bottom row says what
 * the user can still use, and that text depends on whether the current license reports an active
 * trial.
 */
package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.Url;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ActivationWarningPage extends WizardPage {
    public ActivationWarningPage(String pageName) {
        super(pageName);
    }

    @Override
    void buildContent(Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        content.setLayoutData(GridDataBuilder.create().grab(true, false).build());

        Composite contentTop = new Composite(content, SWT.NONE);
        contentTop.setLayout(LayoutBuilder.create().numColumns(2).build());
        contentTop.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        {
            Composite iconContainer = new Composite(contentTop, SWT.NONE);
            iconContainer.setLayout(LayoutBuilder.create().build());
            iconContainer.setLayoutData(GridDataBuilder.create().align(SWT.CENTER, 128).build());
            new Label(iconContainer, SWT.NONE).setImage(IconLoader.getImage(IconName.RegistrationWarningWithOk));

            Composite labelContainer = new Composite(contentTop, SWT.NONE);
            labelContainer.setLayout(LayoutBuilder.create().build());
            labelContainer.setLayoutData(GridDataBuilder.create().grab(true, true).build());
            // The casts rely on createLabel returning a plain Label when passed false and a Link
            // when passed true, here and below.
            Label warningLabel = (Label) WidgetUtils.createLabel(labelContainer, false);
            warningLabel.setText("Activation completed with warning");
            warningLabel.setFont(getTitleFont());
            Link warningLink = (Link) WidgetUtils.createLabel(labelContainer, true);
            warningLink.setText("Your license is being used on too many computers. Please <a href=\"mailto:" +
                    Url.supportEmail + "\">contact our customer support</a> to resolve this issue. ");
            WidgetUtils.openLinksInBrowser(warningLink);
        }
        WidgetUtils.fillParent(content);

        Composite contentBottom = new Composite(content, SWT.NONE);
        contentBottom.setLayout(LayoutBuilder.create().build());
        contentBottom.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        Label trialMessageLabel = (Label) WidgetUtils.createLabel(contentBottom, false);
        // With an active trial the license is cast to TrialLicense to read its day count, so an
        // active trial is expected only on that type. With 14 trial days the text reads "...and a
        // 14-day full product trial, which is now active."; without a trial only the first
        // sentence remains.
        String trialMessage = AppConfig.getLicense().isTrialActive() ?
                "In the meantime you still have access to the Free edition of Studio 3T, " +
                        "and a " + ((TrialLicense) AppConfig.getLicense()).getTrialDays() + "-day full product trial, " +
                        "which is now active." :
                "In the meantime you still have access to the Free edition of Studio 3T.";
        trialMessageLabel.setText(trialMessage);
    }

    @Nonnull
    @Override
    public PageId getStep() {
        return PageId.Finish;
    }
}
