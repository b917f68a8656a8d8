/*
 * A modal, resizable dialog that collects a first name, last name, email and license key, then
 * imports the key as the current license. The name and email fields are prefilled from
 * LicenseStore. Every field's modify listener calls updateSubmitButton, so Submit is enabled only
 * while all four fields are non-empty. Pressing Submit runs validateAndImport, which checks the
 * email, decodes and parses the key, and shows an error dialog for each rejected case. Only when
 * the import succeeds does okPressed close the dialog. The button bar exists only after
 * super.create(), which is why create() relabels OK and computes its initial state afterwards.
 */
package t3.common.dialogs;

import org.apache.commons.validator.routines.EmailValidator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.common.licensing.AccountLicense;
import t3.common.licensing.License;
import t3.common.license.LicenseImporter;
import t3.common.license.LicenseManager;
import t3.common.license.keys.LicenseKeyDecoder;
import t3.common.licensing.pro.ProLicense;
import t3.utils.Url;
import t3.utils.SizeFormatter;
import t3.utils.settings.LicenseStore;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class LicenseImportDialog extends TrayDialog
{
    private Text firstNameField;
    private Text lastNameField;
    private Text emailField;
    Text licenseKeyField;
    /**
     * One manager per dialog, used to parse the key, to reset and store it on success, and to test
     * whether a failing key belongs to a newer format.
     */
    private final LicenseManager licenseManager = new LicenseManager();

    public LicenseImportDialog(Shell shell)
    {
        super(shell);
        // With blocking on, open() returns only after the dialog has closed, so the caller can
        // read the return code straight away.
        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.TITLE | SWT.CLOSE);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        final Composite dialogAreaComposite = new Composite(parent, SWT.NONE);
        dialogAreaComposite.setLayout(LayoutBuilder.create()
                .setSpacing(0, 0)
                .build());

        dialogAreaComposite.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(true, true)
                .build());

        createFormArea(dialogAreaComposite);

        return dialogAreaComposite;
    }

    /**
     * Builds, top to bottom, the header, the name and email rows, a separator, the key area with
     * its paste button, and the disclaimer link.
     */
    protected void createFormArea(Composite parent)
    {
        final Composite formAreaComposite = new Composite(parent, SWT.NONE);
        formAreaComposite.setLayout(LayoutBuilder.create()
                .setExtendedMargins(15, 15, 12, 5)
                .build());

        formAreaComposite.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(true, true)
                .build());
        {
            final Composite headerComposite = new Composite(formAreaComposite, SWT.NONE);
            headerComposite.setLayout(LayoutBuilder.create()
                    .setMargins(0, 8)
                    .build());

            headerComposite.setLayoutData(GridDataBuilder.createFilled()
                    .setGrab(true, false)
                    .build());
            {
                final Label titleLabel = new Label(headerComposite, SWT.NONE);
                titleLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_MAIN_FONT, WidgetUtils.getDisplay()));
                titleLabel.setText("Import a Quillbase legacy license");

                // A wrapping label that fills and grabs horizontally wraps to the dialog width
                // instead of widening it.
                final Label instructionsLabel = new Label(headerComposite, SWT.WRAP);
                instructionsLabel.setLayoutData(GridDataBuilder.createFilled()
                        .setGrab(true, false)
                        .build());
                instructionsLabel.setText("To import your legacy license into Quillbase, please type your details in the boxes below:");
            }

            final Composite identityFormComposite = new Composite(formAreaComposite, SWT.NONE);
            // Two columns, because each createLabeledField call adds a label and then a field
            // composite, so each pair forms one row.
            identityFormComposite.setLayout(LayoutBuilder.create()
                    .setSpacing(0, 5)
                    .setNumColumns(2)
                    .build());

            identityFormComposite.setLayoutData(GridDataBuilder.createFilled()
                    .setGrab(true, false)
                    .build());
            {
                // A null stored value leaves the field empty, since createLabeledField sets the
                // text only when the value is non-null.
                firstNameField = createLabeledField(identityFormComposite, "First Name", LicenseStore.getInstance().firstName());
                lastNameField = createLabeledField(identityFormComposite, "Last Name", LicenseStore.getInstance().lastName());
                emailField = createLabeledField(identityFormComposite, "Email", LicenseStore.getInstance().email());
            }

            WidgetUtils.addSeparator(formAreaComposite);

            final Composite licenseKeyComposite = new Composite(formAreaComposite, SWT.NONE);
            licenseKeyComposite.setLayout(LayoutBuilder.create()
                    .setNumColumns(2)
                    .build());

            licenseKeyComposite.setLayoutData(GridDataBuilder.createFilled()
                    .setSpan(2, 1)
                    .setGrab(true, true)
                    .build());
            {
                final Label licenseKeyLabel = new Label(licenseKeyComposite, SWT.NONE);
                licenseKeyLabel.setText("License key:");
                licenseKeyLabel.setLayoutData(GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(true, false)
                        .build());

                // The two-column key composite puts the grabbing label and this paste toolbar on
                // one row, and the text field spans both columns below them.
                final ToolBar toolbar = (ToolBar) WidgetFactory.TOOLBAR.create(licenseKeyComposite);
                final ToolItem toolItem = new ToolItem(toolbar, SWT.PUSH);
                toolItem.setImage(IconLoader.getImage(IconName.Paste));
                toolItem.setToolTipText("Paste");
                // The listener receives the dialog and the outer parent composite rather than the
                // key field itself.
                toolItem.addSelectionListener(new PasteClipboardListener(this, parent));

                // The key field is the only part that grabs vertically, so it takes the extra
                // height when the dialog is resized.
                licenseKeyField = new Text(licenseKeyComposite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
                licenseKeyField.setLayoutData(GridDataBuilder.createFilled()
                        .setSpan(2, 1)
                        .setGrab(true, true)
                        .build());
                // Courier at the same height as the field's current font, keeping the multi-line
                // key in a fixed-width layout.
                licenseKeyField.setFont(new Font(parent.getDisplay(), new FontData("Courier", licenseKeyField.getFont().getFontData()[0].getHeight(), SWT.NORMAL)));
                licenseKeyField.addModifyListener(e -> updateSubmitButton());
            }

            final Composite disclaimerComposite = new Composite(formAreaComposite, SWT.NONE);
            disclaimerComposite.setLayout(LayoutBuilder.create()
                    .setSpacing(0, 3)
                    .build());

            disclaimerComposite.setLayoutData(GridDataBuilder.createFilled()
                    .setGrab(true, false)
                    .build());
            {
                // A Link widget is used so the anchor in the text becomes clickable.
                // LinkSelectionListener launches the anchor's href.
                final Link disclaimerLink = new Link(disclaimerComposite, SWT.NONE);
                disclaimerLink.setLayoutData(GridDataBuilder.createFilled()
                        .setGrab(true, false)
                        .build());
                disclaimerLink.setText("Thanks for registering your license. We will retain your information for future license inquiries and license management. "
                        + "We may also contact you in the future via email for customer service and sales purposes, e.g. to inform you about renewal and upgrade options. "
                        + "You will be able to unsubscribe from such emails directly inside those emails or by letting us know at " + Url.privacyEmail +  " at any time.\n\n"
                        + "If you have any questions, please see our <a href=\"" + Url.licenseImportUrl.asString() + "\">privacy policy</a> or contact us at " + Url.privacyEmail + ".");
                disclaimerLink.addSelectionListener(new LinkSelectionListener(this));
            }

            // Added to the outer parent rather than to the form composite, so it sits below the
            // whole form area, just above the button bar.
            WidgetUtils.addSeparator(parent);
        }
    }

    /**
     * The composite passed in must have two columns for the label and field pair to share a row.
     * The caller keeps the returned Text to read and validate it later.
     */
    private Text createLabeledField(Composite composite, String labelText, String fieldValue)
    {
        final Label label = new Label(composite, SWT.NONE);
        label.setText(labelText + ":");

        final Composite fieldComposite = new Composite(composite, SWT.NONE);
        fieldComposite.setLayout(LayoutBuilder.create()
                .setMargins(3, 0)
                .setNumColumns(2)
                .build());

        fieldComposite.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(true, false)
                .build());
        {
            final Text textField = (Text) WidgetFactory.TEXT.create(fieldComposite);
            textField.setLayoutData(GridDataBuilder.createFilled()
                    .setAlignment(SWT.FILL, SWT.CENTER)
                    .setGrab(true, false)
                    .build());
            // The listener is attached before the prefill, so setText fires updateSubmitButton. At
            // that point the field being built is not yet assigned, so the method's null guard
            // returns early. The OK button does not exist yet either.
            textField.addModifyListener(e -> updateSubmitButton());

            if (fieldValue != null)
            {
                textField.setText(fieldValue);
            }
            final ToolBar toolbar = (ToolBar) WidgetFactory.TOOLBAR.create(fieldComposite);
            toolbar.setLayoutData(GridDataBuilder.createFilled()
                    .build());

            final ToolItem toolItem = new ToolItem(toolbar, SWT.PUSH);
            toolItem.setImage(IconLoader.getImage(IconName.Paste));
            toolItem.setToolTipText("Paste");
            // Each row's paste button gets its own listener bound to this row's text field.
            toolItem.addSelectionListener(new TokenFillListener(this, textField));

            return textField;
        }
    }

    @Override
    protected void okPressed()
    {
        // When validation or import fails, the dialog stays open with the entered values kept; an
        // error dialog may already have been shown.
        if (validateAndImport())
        {
            super.okPressed();
        }
    }

    /**
     * Returns true only after the key has parsed with a valid status and has been stored and
     * imported. Every rejected case returns false, usually after showing an error.
     */
    private boolean validateAndImport()
    {
        final String firstName = firstNameField.getText();
        final String lastName = lastNameField.getText();
        final String email = emailField.getText();
        // The key is decoded before any check, so decoding runs even when the email turns out to
        // be invalid.
        final String licenseKey = LicenseKeyDecoder.decode(licenseKeyField.getText());

        // Checked with Commons Validator, so for example "name.example.com", which has no @, is
        // rejected before the key is parsed.
        if (!EmailValidator.getInstance().isValid(email))
        {
            showError("Please enter a valid email address.");
            return false;
        }
        try
        {
            // parse can throw. A SecurityException leads to the corrupted-key message, and any
            // other exception goes to the newer-format check below.
            final License parsed = licenseManager.parse(licenseKey);
            // The order of the branches matters: an AccountLicense gets the not-found message even
            // if it is also deprecated. A ProLicense gets an expired or renewal message. Any other
            // invalid license returns false with no message.
            if (!parsed.getStatus().isValid())
            {
                if (parsed instanceof AccountLicense)
                {
                    showError("We could not find any license on your system.");
                    return false;
                }
                else if (parsed.getStatus().isDeprecated())
                {
                    showError("This type of license is no longer supported in this version of Quillbase");
                    return false;
                }
                else if (parsed instanceof ProLicense)
                {
                    if (((ProLicense) parsed).isExpired())
                    {
                        showExpiredLicenseMessage((ProLicense) parsed);
                    }
                    else
                    {
                        showRenewalMessage();
                    }
                }
                return false;
            }

            // These steps run only for a valid parse. The manager is reset before the new key is
            // stored, and the importer runs only after both.
            licenseManager.reset();
            licenseManager.store(licenseKey);

            // The importer receives the typed names and email together with the already-parsed
            // license, not the raw key text.
            new LicenseImporter().importLicense(firstName, lastName, email, parsed);

            return true;
        }
        catch(SecurityException e)
        {
            // The exception is logged, and the user sees a hint about copying the full key
            // including its marker lines.
            Logger.error(e, "import of the registered license failed");
            showError("Your license key seems to be corrupted. Make sure you have copied all text between and including the --- markers at the start and end of the license key.");

            return false;
        }
        catch(Exception e)
        {
            // An error is shown only when the key is recognised as a newer format; otherwise the
            // dialog returns false without a message.
            if (licenseManager.isNewerLicenseKey(licenseKey))
            {
                showError("This license key is only recognized by newer versions of Quillbase.");
            }

            return false;
        }
    }

    private void showError(String message)
    {
        // Messages go into a wrapping Link that opens anchors in the browser, so HTML links such
        // as those in the expired-license text stay clickable. The dialog has a single OK button.
        MessageDialogs.showChoiceDialog(
                getShell(),
                "Error",
                parent -> {
                    final Composite composite = new Composite((Composite) parent, SWT.NONE);
                    composite.setLayout(LayoutBuilder.create().build());
                    {
                        final Link link = new Link(composite, SWT.WRAP);
                        link.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.BEGINNING).setGrab(true, false).build());
                        link.setText(message);
                        WidgetUtils.openLinksInBrowser(link);
                    }
                    return composite;
                },
                1,
                new String[]{"OK"},
                0
        );
    }

    private void showExpiredLicenseMessage(ProLicense license)
    {
        // Both URLs carry the same source, medium, campaign and content tags and differ only in
        // their base address. Each is embedded as an HTML anchor in the message.
        final Url homeLinks     = Url.homeUrl.withSource("license-manager").withMedium("dialog").withCampaign("inapp").withContent("expired-standalone-license-import");
        final Url salesSupportLinks = Url.salesSupportUrl.withSource("license-manager").withMedium("dialog").withCampaign("inapp").withContent("expired-standalone-license-import");

        // The expiration date comes from the parsed license and is formatted by
        // SizeFormatter.formatDate.
        showError("Thank you for using Quillbase. This license expired on " + SizeFormatter.formatDate(license.getExpirationDate()) + ".\n\n" +
                "To continue using Quillbase, you will need to purchase a license key.\n" +
                "Please visit " + homeLinks.toHtmlLink("quillbase.example") +" to find out more about available licensing options.\n\n" +
                "If you need more time, please " + salesSupportLinks.toHtmlLink("reach our sales team") + " and we\u2019ll help you out.");
    }

    private void showRenewalMessage()
    {
        // Plain text with the sales email address; unlike the expired message, it contains no
        // anchors.
        showError("It looks like you are trying to use a version of Quillbase which was released after the expiration date of your free updates period.\n\n"
                        + "To continue using this version and future new versions of Quillbase, you will need to renew your license. Please email us at "
                        + Url.salesEmail + " to receive your renewal discount.");
    }

    private void updateSubmitButton()
    {
        // While the dialog is being built, any field may still be null; after it closes, the
        // fields are disposed. In both cases there is nothing to evaluate, and getButton could
        // also return null during construction.
        if (WidgetUtils.isNullOrDisposed(firstNameField) ||
                WidgetUtils.isNullOrDisposed(lastNameField) ||
                WidgetUtils.isNullOrDisposed(emailField) ||
                WidgetUtils.isNullOrDisposed(licenseKeyField))
        {
            return;
        }
        // Only emptiness is tested: a first name of "  " counts as filled. The email format is
        // checked later, in validateAndImport.
        final boolean formValid =
                !firstNameField.getText().isEmpty() &&
                        !lastNameField.getText().isEmpty() &&
                            !emailField.getText().isEmpty() &&
                            !licenseKeyField.getText().isEmpty();

        getButton(IDialogConstants.OK_ID).setEnabled(formValid);
    }

    @Override
    public void create()
    {
        // super.create() builds the dialog area and then the button bar, so the OK button can only
        // be relabelled and enabled after it returns. With an empty prefilled field, Submit starts
        // disabled.
        super.create();
        getButton(IDialogConstants.OK_ID).setText("Submit");
        updateSubmitButton();
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        // Reuses the parent shell's icons when it has any.
        final Image[] images = getParentShell().getImages();
        if (null != images)
        {
            shell.setImages(images);
        }

        shell.setText("License Management - Import new license");

        // The minimum size equals the initial size, so the dialog can grow but cannot shrink below
        // its converted 500 by 630 starting size.
        shell.setMinimumSize(getInitialSize());
    }

    @Override
    protected Point getInitialSize()
    {
        return new Point(WidgetUtils.toPixelsX(500), WidgetUtils.toPixelsY(630));
    }

    @Override
    protected Point getInitialLocation(Point initialSize)
    {
        Rectangle parentBounds = getParentShell().getBounds();
        // Centres the dialog on the parent. For example, a parent at x=100 with width 1200 and a
        // dialog 500 wide gives (1200-500)/2+100 = 450. If the dialog is wider than the parent,
        // the offset becomes negative and the dialog extends past the parent's left edge.
        int x = (parentBounds.width - initialSize.x) / 2 + parentBounds.x;
        int y = (parentBounds.height - initialSize.y) / 2 + parentBounds.y;

        return new Point(x, y);
    }
}
