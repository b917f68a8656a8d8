/*
 * Asks the user to verify their email address and waits for that to happen.
 * promptEmailVerification first refreshes the status and opens the dialog only when a usage token
 * exists and is not yet verified. After open() returns, it reads the token again and reports
 * success. While open, the dialog requests a verification email unless a resend countdown is
 * running, spins a progress indicator and schedules a status check on a shared daemon Timer. The
 * resend countdown lives in static fields, so it carries over between dialog instances, and
 * close() stops the spinner and cancels the pending status check.
 */
package t3.common.dialogs;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.usage.UsageToken;
import t3.common.usage.UsageTokenManager;
import t3.common.usage.UsageTracking;
import t3.common.usage.VerificationStatus;
import t3.common.verification.VerificationClient;
import t3.common.verification.VerificationException;
import t3.common.verification.VerificationInfo;
import app.eldanex.gui.AppWindow;
import t3.utils.Platform;
import t3.utils.usage.UsageLogger;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.Spinner;
import t3.utils.gui.SecretsEditorHost;
import t3.utils.gui.SpinnerImage;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.SizeRememberingDialog;
import t3.utils.gui.dialogs.notifications.NotificationDialog;
import t3.utils.gui.dialogs.notifications.NotificationType;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.links.ProductLinks;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class EmailVerificationDialog
        extends SizeRememberingDialog
{
    /**
     * Package-private and used both for the automatic request when the dialog opens and for the
     * resend link.
     */
    final VerificationClient verificationClient = new VerificationClient();
    /**
     * Chooses the wording of the message: NEEDS_REVERIFICATION gives "re-verify", and any other
     * status gives "verify".
     */
    private final VerificationStatus verificationStatus;
    private final String userEmail;
    private final String usageDescription;
    /**
     * Set in createDialogArea. Its parent is the link row and that row's parent is the main area,
     * which updateResendLabel relies on when it lays out again.
     */
    Link resendLink;
    private Spinner spinner;

    /**
     * Holds only the most recently scheduled status check; scheduleStatusCheck overwrites it, so
     * close() can cancel just that one.
     */
    private TimerTask closeTask;

    @SuppressWarnings ("WeakerAccess")
    public EmailVerificationDialog(Shell parentShell, VerificationStatus verificationStatus, String title, String usageDescription)
    {
        super(parentShell, null, false);
        setWindowTitle(title);
        this.usageDescription = usageDescription;
        this.verificationStatus = verificationStatus;

        AccountDetails accountDetails = AccountManager.INSTANCE.getAccountDetails();
        // Without account details the message shows "[unknown]" in place of an address.
        this.userEmail = accountDetails == null ? "[unknown]" : accountDetails.getEmail();
    }

    /**
     * Asks the server for the verification status, but only when a usage token exists and is not
     * yet VERIFIED, so a verified user causes no request. On a VERIFIED answer it refreshes usage
     * tracking and the main window's account status; the token itself is not written here.
     * Verification and I/O failures are logged and not rethrown.
     */
    public static void refreshVerificationStatus()
    {
        UsageToken usageToken = UsageTokenManager.getInstance().getToken();
        if (usageToken == null) { return; }
        if (usageToken.getVerificationStatus() == VerificationStatus.VERIFIED) { return; }

        try {
            final VerificationInfo info = new VerificationClient().fetchStatus();
            if (info == null) { return; }
            if (info.getStatus() == VerificationStatus.VERIFIED)
            {
                try
                {
                    // A failed refresh is only logged at debug level, so the account status below
                    // is still refreshed.
                    UsageTracking.getInstance().refresh();
                }
                catch (Exception e) {
                    Logger.debug(e);
                }
                // Posted to the UI thread because SWT widgets may only be touched there.
                WidgetUtils.runOnUiThread(AppWindow.getInstance()::refreshAccountStatus);
            }
        } catch (VerificationException e) {
            Logger.warn(e);
        } catch (IOException e) {
            Logger.warn(e, "Verification status could not be fetched");
        }
    }

    /**
     * Returns false when there is no usage token and returns true at once when it is already
     * verified. Otherwise it opens the dialog and logs the banner opening with the given location
     * once open() returns. It then answers from a freshly read token and shows a success
     * notification when that token is now VERIFIED.
     */
    public static boolean promptEmailVerification(Shell shell, String title, String usageDescription, String location) {
        // Fetch the current verification status first; if it is already verified, no prompt is shown.
        refreshVerificationStatus();

        UsageToken usageToken = UsageTokenManager.getInstance().getToken();
        if (usageToken == null) { return false; }
        if (usageToken.getVerificationStatus() == VerificationStatus.VERIFIED) { return true; }


        // The token's current status is passed so the dialog picks "verify" or "re-verify".
        EmailVerificationDialog d = new EmailVerificationDialog(shell, usageToken.getVerificationStatus(), title, usageDescription);
        d.open();
        UsageLogger.INSTANCE.logEmailVerificationBannerOpened(location);
        // Refresh usage token after dialog closed, in case status changed while dialog was open
        usageToken = UsageTokenManager.getInstance().getToken();
        if (usageToken == null)
        {
            Logger.warn("Usage token became null after waiting for email verification, exiting.");
            return false;
        }
        boolean wasVerified = usageToken.getVerificationStatus() == VerificationStatus.VERIFIED;
        if(wasVerified) {
            showVerifiedMessage(shell);
        }
        return wasVerified;
    }

    private static void showVerifiedMessage(Shell shell) {
        NotificationDialog.INSTANCE.show(shell,
                NotificationType.SUCCESS,
                "Your email address has been successfully verified. You can now use all the features provided by Team Sharing."
        );
    }

    /**
     * Static, so it outlives one dialog: a dialog opened while it is above zero disables the
     * resend link at once and does not request another email when it opens.
     */
    static final AtomicInteger secondsUntilResend = new AtomicInteger();
    /**
     * A daemon timer, so its thread does not keep the JVM alive. All dialogs share its single
     * thread, so their tasks run one after another.
     */
    private static final Timer timer = new Timer(true);

    @SuppressWarnings("WeakerAccess")
    @Override
    protected boolean isResizable()
    {
        return false;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);

        Composite main = area;
        {
            // Two columns: the icon and text columns fill the first row and the spacer below spans
            // both. Each link row then sits in the second column beside an empty composite, e.g.
            // resendVerificationMailColumn followed by the resend row.
            main.setLayout(LayoutBuilder.fillDefaults()
                    .setExtendedMargins(25, 25, 25, 25)
                    .setSpacing(15, 0)
                    .setNumColumns(2)
                    .build());
            main.setLayoutData(GridDataBuilder.createFilled()
                    .setGrab(true, true)
                    .build());

            Composite spinnerColumn = new Composite(main, SWT.NONE);
            {
                spinnerColumn.setLayout(LayoutBuilder.fillDefaults().build());
                spinnerColumn.setLayoutData(GridDataBuilder.createFilled().build());
                Label image = new Label(spinnerColumn, SWT.NONE);
                image.setImage(IconLoader.getImage(IconName.EmailVerificationWaiting));
            }

            Composite textColumn = new Composite(main, SWT.NONE);
            {
                textColumn.setLayout(LayoutBuilder.fillDefaults()
                        .setSpacing(0, 10)
                        .build());
                textColumn.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

                addTitle(textColumn, "Please verify your email address");

                Label information = new Label(textColumn, SWT.NONE);
                // The three %s fill in the verb, the usage description and the user's address, in
                // that order.
                information.setText(String.format(
                        "For your security, we need to %s your email address before you\n" +
                                "can %s." +
                                "\n\n" +
                                "To continue, please click on the link we sent to\n" +
                                "%s." +
                                "\n\n" +
                                "You can complete this step now, or close this dialog and try again at\n" +
                                "a later time.\n",
                        (verificationStatus == VerificationStatus.NEEDS_REVERIFICATION ? "re-verify" : "verify"),
                        usageDescription,
                        userEmail)
                );

                WidgetUtils.addSpacer(textColumn);

                Composite waitColumn = new Composite(textColumn, SWT.NONE);
                {
                    waitColumn.setLayout(SecretsEditorHost.createGridLayout(2));

                    spinner = SpinnerFactory.create(waitColumn, SWT.NONE, SpinnerImage.Spinner16x16);
                    spinner.initialize();

                    Label waitingTextLabel = new Label(waitColumn, SWT.NONE);
                    waitingTextLabel.setText("Waiting for the process to complete. After successful\n" +
                            "verification, this dialog will automatically close."
                    );
                }

                WidgetUtils.addSpacer(textColumn);

                // Spans both columns and grabs the spare height, pushing the link rows to the
                // bottom of the dialog.
                Composite verticalSpaceConsumption = new Composite(main, SWT.NONE);
                {
                    verticalSpaceConsumption.setLayout(SecretsEditorHost.createGridLayout(1));
                    verticalSpaceConsumption.setLayoutData(GridDataBuilder.createFilled()
                            .setSpan(2, 1)
                            .setGrab(true, true)
                            .build()
                    );
                }

                Composite resendVerificationMailColumn = new Composite(main, SWT.NONE);
                {
                    resendVerificationMailColumn.setLayout(SecretsEditorHost.createGridLayout(1));
                    resendVerificationMailColumn.setLayoutData(GridDataBuilder.createFilled().build());

                    // Added to main, not to the column composite above. On success the counter is
                    // set to 60 before the countdown starts, so the label first shows "(60)". A
                    // VerificationException is only logged, while an IOException is shown to the
                    // user.
                    resendLink = addLinkButton(main, IconName.Redo, "Resend verification email", () ->
                    {
                        try
                        {
                            verificationClient.requestVerificationEmail(true);
                            secondsUntilResend.set(60);
                            startResendCountdown();

                            MessageDialogs.showInformation(getShell(), "Verification email sent", "A verification email has been sent to " + userEmail + ".\nPlease click the link in the email to verify your account.");
                        } catch (VerificationException e)
                        {
                            Logger.warn(e);
                        } catch (IOException e) {
                            MessageDialogs.showError(getShell(), "Error requesting verification email", "Studio 3T could not request a verification email.", e);
                        }
                    });
                }

                Composite contactSupportColumn = new Composite(main, SWT.NONE);
                {
                    contactSupportColumn.setLayout(SecretsEditorHost.createGridLayout(1));

                    contactSupportColumn.setLayoutData(GridDataBuilder.createFilled().build());

                    // Opens the support page URL, built with tracking parameters for this dialog.
                    addLinkButton(main, IconName.Help, "Contact support", () ->
                            Program.launch(ProductLinks.builder()
                                    .source("email-verification-dialog")
                                    .medium("link")
                                    .campaign("contact-support")
                                    .toUrl()
                            ));
                }
            }
        }

        // Resumes a countdown left running by an earlier dialog, which disables the link and keeps
        // its label updated.
        if(secondsUntilResend.get() > 0){
            startResendCountdown();
        }

        // Runs after the spinner and resendLink exist, because it uses both.
        onDialogOpened();
        return main;

    }

    /**
     * Shows the remaining seconds in brackets, or nothing at zero: 42 gives "Resend verification
     * email (42)" and 0 gives the plain text. Because it changes widgets it must run on the UI
     * thread, and the main area is laid out again because the text width changes.
     */
    final void updateResendLabel(int secondsUntilResend)
    {
        resendLink.setText(String.format("<a>Resend verification email%s</a>",
                secondsUntilResend != 0 ? " (" + secondsUntilResend + ")" : "")
        );
        resendLink.getParent().getParent().layout(true, true);
    }

    /**
     * Shared by every dialog; startCountdownTimer schedules a new CountdownTask only while this is
     * null.
     */
    static TimerTask countdownTask;

    private static void startCountdownTimer()
    {
        if (countdownTask != null) { return; }
        countdownTask = new CountdownTask();
        // First run one second after scheduling, then once per second.
        timer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * Shows the current count, disables the link and makes sure the shared countdown runs. It also
     * schedules a per-dialog label updater that fires every second.
     */
    private void startResendCountdown() {
        updateResendLabel(secondsUntilResend.get());
        resendLink.setEnabled(false);
        startCountdownTimer();
        timer.schedule(new ResendLabelUpdater(this), 1000, 1000);
    }

    private void addTitle(Composite body, String titleText) {
        Composite titleColumn = new Composite(body, SWT.NONE);
        {
            titleColumn.setLayout(LayoutBuilder.fillDefaults()
                    .setExtendedMargins(0, 0, 0, 15)
                    .build());
            titleColumn.setLayoutData(GridDataBuilder.createFilled()
                    .setGrab(true, false)
                    .build());

            Label title = new Label(titleColumn, SWT.NONE);
            title.setFont(createTitleFont());
            title.setText(titleText);
        }
    }

    /**
     * Builds a row that has an icon cell only when icon is not null; the link's selection runs
     * onSelect through a RunnableSelectionAdapter bound to this dialog. The link is returned so
     * the caller can change its text and enabled state later.
     */
    private Link addLinkButton(Composite body, IconName icon, String text, Runnable onSelect) {
        boolean hasIcon = icon != null;
        Composite row = new Composite(body, SWT.NONE);
        {
            row.setLayout(SecretsEditorHost.createGridLayout(hasIcon ? 2 : 1));
            if (hasIcon) {
                Label iconLabel = new Label(row, SWT.NONE);
                iconLabel.setImage(IconLoader.getImage(icon));
            }

            Link link = new Link(row, SWT.NONE);
            link.setText("<a>" + text + "</a>");
            link.addSelectionListener(new RunnableSelectionAdapter(this, onSelect));

            if (Platform.isMac() && !ThemeManager.INSTANCE.isDarkTheme()) {
                link.setBackground(link.getBackground());
            }

            return link;
        }

    }

    private Font createTitleFont()
    {
        return FontFactory.getFont(DialogFonts.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, WidgetUtils.getDisplay());
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Routes Close through close(), so the spinner stops and the pending status check is
        // cancelled.
        if (buttonId == IDialogConstants.CLOSE_ID) { close(); }
        else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    public boolean close() {
        // The spinner may already be disposed when close() runs, so it is stopped only while it is
        // still alive.
        if (!spinner.isDisposed()) {
            spinner.stop();
        }
        // The resend countdown is left running here, so a dialog opened later can resume it.
        if (closeTask != null) {
            closeTask.cancel();
        }
        return super.close();
    }

    /**
     * Starts the spinner, asks for a verification email unless a countdown is running, and
     * schedules the first status check five seconds later. Request failures are only logged, so
     * the dialog still waits for verification.
     */
    private void onDialogOpened() {
        spinner.start();

        if (!(secondsUntilResend.get() > 0)) {
            // Request a verification email unless a resend countdown is still running.
            try
            {
                verificationClient.requestVerificationEmail(false);
            } catch (VerificationException e)
            {
                Logger.warn(e);
            } catch (IOException e) {
                Logger.warn(e, "Verification could not be requested");
            }
        }

        scheduleStatusCheck(5000);

    }

    /**
     * Schedules one StatusCheckTask for this dialog after delay milliseconds and keeps it in
     * closeTask, replacing any earlier reference.
     */
    void scheduleStatusCheck(long delay) {
        closeTask = new StatusCheckTask(this);
        timer.schedule(closeTask, delay);
    }
}
