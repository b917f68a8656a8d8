/*
 * Shows the closing message after activation: a logo, a title, a trial message, and a note on how
 * many instances are in use with a support mail link. createContent builds the widgets with
 * placeholder text. refresh rewrites that text from the current license, plan and instance
 * registry, so it must run after createContent. The instance count is spelled out in English
 * words, as in "third of three".
 */
package t3.eldanex.gui.activation;

import com.ibm.icu.text.RuleBasedNumberFormat;

import java.util.Locale;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.licensing.License;
import t3.common.license.server.InstanceRegistry;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.SizeFormatter;
import t3.utils.Url;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ActivationSuccessPage extends SetupPage {
    private Composite container;
    private Label titleLabel;
    private Label messageLabel;
    private Link linkLabel;

    public ActivationSuccessPage(String s) {
        super(s);
    }

    @Override
    void createContent(Composite parent) {
        // The fields assigned in this method stay null until it runs, and refresh uses them
        // without checks.
        container = new Composite(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Composite logoContainer = new Composite(container, SWT.NONE);
        logoContainer.setLayout(LayoutBuilder.create().numColumns(2).build());
        logoContainer.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.BEGINNING).setGrab(true, false).build());

        Composite iconContainer = new Composite(logoContainer, SWT.NONE);
        iconContainer.setLayout(LayoutBuilder.create().build());
        iconContainer.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.TOP).build());
        Label logo = new Label(iconContainer, SWT.NONE);
        logo.setImage(IconLoader.getImage(IconName.RegistrationSuccessWithWarning));

        Composite messageContainer = new Composite(logoContainer, SWT.NONE);
        messageContainer.setLayout(LayoutBuilder.create().build());
        messageContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        titleLabel = WidgetUtils.createLabel(messageContainer, false);
        titleLabel.setText("Thank you for activating Acme Explorer");
        titleLabel.setFont(getTitleFont());
        messageLabel = WidgetUtils.createLabel(messageContainer, false);
        messageLabel.setText("Your 30-day full product trial is now active."
            + " Switch to Free at any time by disabling your trial in the profile area of the Preferences.");
        // Lays out once with the placeholder texts; refresh repeats the layout after replacing
        // them.
        WidgetUtils.refreshLayout(container);

        Composite linkContainer = new Composite(container, SWT.NONE);
        linkContainer.setLayout(LayoutBuilder.create().build());
        linkContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        // Passing true gives a widget stored as a Link, so the anchor tag in the text is
        // clickable; openLinksInBrowser hands those clicks to the browser.
        linkLabel = WidgetUtils.createLabel(linkContainer, true);
        linkLabel.setText("You have activated your last Acme Explorer instance."
                + " Please note that logging into a further VM or machine will mean you are limited to using the Free edition only. "
                + "Please <a href=\"mailto:" + Url.supportEmail + "\">contact us</a> if you have any questions.");
        WidgetUtils.openLinksInBrowser(linkLabel);
    }

    @Override
    public void refresh() {
        License license = AppConfig.getLicense();
        // For a trial license nothing is appended, leaving a trailing space after the title text;
        // otherwise the license type's display string follows.
        titleLabel.setText("Thank you for activating Acme Explorer " + (license.isTrial() ? "" : license.getType().displayString()));

        // Relies on a trial plan being a TrialLicense, or the cast throws ClassCastException. The
        // "Switch to" target is the current license type's display string.
        if(AppConfig.getPlan().isTrial()){
            messageLabel.setText("Your " + ((TrialLicense) AppConfig.getPlan()).getDays() + " day full product trial is now active."
                    + " Switch to " + AppConfig.getLicense().getType().displayString() + " at any time by disabling your trial in the profile area of the Preferences.");

        } else {
            // Hiding alone would leave an empty row; setting exclude also drops the label from the
            // grid layout. This assumes its layout data is a GridData.
            messageLabel.setVisible(false);
            ((GridData)messageLabel.getLayoutData()).exclude = true;
        }

        // With a count of 3 the text reads "your third of three ... instances", with pluralize
        // choosing the form of "instance" for the count.
        int instanceCount = InstanceRegistry.instance().getUsage().getCount();
        linkLabel.setText("You have activated your " + formatInstanceCount(instanceCount) + " Acme Explorer " + SizeFormatter.pluralize("instance", instanceCount)
                + ". Please note that logging into a further VM or machine will mean you are limited to using the Free edition only. "
                + "Please <a href=\"mailto:" + Url.supportEmail + "\">contact us</a> if you have any questions.");
        // Lays out all descendants, since new text lengths and an excluded label change row sizes.
        container.layout(true, true);
    }

    private String formatInstanceCount(int instanceCount) {
        // Builds a new ICU spell-out formatter on every call, fixed to English whatever the user's
        // locale.
        RuleBasedNumberFormat formatter = new RuleBasedNumberFormat(Locale.ENGLISH, RuleBasedNumberFormat.SPELLOUT);
        String ordinal = formatter.format(instanceCount, "%spellout-ordinal"); // first, second, third
        String cardinal = formatter.format(instanceCount, "%spellout-cardinal"); // one, two, three
        return ordinal + " of " + cardinal; // "first of one", "second of two"
    }

    @Override
    @Nonnull
    public PageId getPageId() {
        return PageId.Finish;
    }
}
