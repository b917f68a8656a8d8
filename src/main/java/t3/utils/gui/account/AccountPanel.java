/*
 * Builds an SWT account panel with two sections: a profile area that shows either a sign-in prompt
 * or the signed-in user's name, email and links, and a scrollable list of license banners with
 * manage, refresh, copy and legacy-license actions. Account data is read from LicenseRegistry's
 * review context. refreshAccountState swaps the detail panels by toggling both visibility and
 * GridData exclusion, and reloadLicenses disposes and recreates every banner. Background status
 * checks, banner callbacks and sign-out all go through refreshAfterLicenseChange. That method
 * moves work to the UI thread, reloads config and the main window, rebuilds this panel unless
 * running on Windows, and runs onChanged.
 */
package t3.utils.gui.account;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountUrls;
import t3.common.licensing.License;
import t3.common.dialogs.LicenseImportDialog;
import t3.common.auth.LoginSession;
import t3.common.license.FreeLicense;
import app.eldanex.gui.AppWindow;
import t3.utils.AppConfig;
import t3.utils.Platform;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.license.LicenseBanner;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.gui.license.ReviewContext;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.session.SessionManager;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class AccountPanel extends AccountPanelBase {
    private static final boolean VERBOSE = false;

    /**
     * Receives the review context at the end of every reloadLicenses call, including the first one
     * made while the panel is still being built.
     */
    private Consumer onUpdate;

    /**
     * The three detail panels share detailsPanel as parent and all start hidden and excluded;
     * refreshAccountState shows either signInPanel or loggedInPanel and always hides
     * checkingPanel.
     */
    Composite signInPanel;
    Composite loggedInPanel;

    /**
     * Filled from the account details only when the review context has a non-empty email;
     * otherwise it keeps whatever text it had.
     */
    Label emailLabel;
    private Composite detailsPanel;
    Composite checkingPanel;
    Link loginCodeLink;

    private Composite licenseListComposite;
    /**
     * Holds the banners now on screen so reloadLicenses can dispose them before creating new ones;
     * the list is raw and is cast to List<LicenseBanner> when iterated.
     */
    private List licenseList = new ArrayList();
    private ScrolledComposite scrollComposite;

    private Link legacyLicenseLink;

    private Composite licenseContent;

    private Label fullNameLabel;
    private Runnable onChanged;

    public AccountPanel(Composite parent, Consumer onUpdate, Runnable onChanged) {
        super(parent);
        this.onUpdate = onUpdate;
        this.onChanged = onChanged;
        // Both callbacks must be stored before createContent, because building the license section
        // ends in reloadLicenses, which calls onUpdate.accept.
        createContent(parentComposite);
    }

    @Override
    protected void createContent(Composite parent) {
        // root must be assigned before the sections are built, since buildProfileSection ends in
        // refreshAccountState, which calls root.layout; the sections stack top to bottom in call
        // order.
        root = new Composite(parent, SWT.NONE);
        root.setLayout(LayoutBuilder.create().margins(25, 0).spacing(-1, 5).build());
        root.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        buildProfileSection(root);

        buildHeader(root);
        buildLicenseSection(root);
    }

    /**
     * Builds a bold header, then a two-column grid with the large profile icon on the left and
     * detailsPanel on the right; detailsPanel stacks the sign-in, signed-in and checking panels,
     * and the login-code link spans both columns underneath.
     */
    private void buildProfileSection(Composite parent) {
        Composite profileSection = new Composite(parent, SWT.NONE);
        profileSection.setLayout(LayoutBuilder.create().spacing(-1, 10).margins(5, 5).extendedMargins(0, 0, 0, 10).build());
        profileSection.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        Composite headerComposite = new Composite(profileSection, SWT.NONE);
        headerComposite.setLayout(LayoutBuilder.create().margins(5, 5).build());
        headerComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // Each registerText call gets a supplier that creates its widget and returns the displayed
        // text paired with that widget, so the widget exists only once the supplier has run.
        registerText(() -> {
            Label profileLabel = new Label(headerComposite, SWT.NONE);
            profileLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
            String text = "My profile";
            profileLabel.setText(text);
            return new Pair(text, profileLabel);
        });


        Composite contentComposite = new Composite(profileSection, SWT.NONE);
        contentComposite.setLayout(LayoutBuilder.create().numColumns(2).margins(5, 0).spacing(5, 5).build());
        contentComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        Label avatarLabel = new Label(contentComposite, SWT.NONE);
        avatarLabel.setImage(IconLoader.getImage(IconName.ProfileBig));
        avatarLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.TOP).build());

        detailsPanel = new Composite(contentComposite, SWT.NONE);
        detailsPanel.setLayout(LayoutBuilder.create().build());
        detailsPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        signInPanel = new Composite(detailsPanel, SWT.NONE);
        signInPanel.setLayout(LayoutBuilder.create().extendedMargins(5, 5, 0, 5).spacing(0, 3).build());
        // Excluding as well as hiding keeps the hidden panel from reserving space in the grid;
        // refreshAccountState flips both flags together.
        signInPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setExcluded(true).build());
        signInPanel.setVisible(false);

        Label fullText = new Label(signInPanel, SWT.NONE);
        fullText.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        String t4 = "Studio 3T User";
        fullText.setText(t4);
        fullText.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.TOP).build());

        // One LoginSession is shared by the sign-up link and the login-code link listeners.
        LoginSession accountManager = new LoginSession();

        registerText(() -> {
            String t2 = "Sign up or log in to My 3T account";
            Link signUpLogin = new Link(signInPanel, SWT.NONE);
            signUpLogin.setText("<a>" + t2 + "</a>");
            signUpLogin.addSelectionListener(new SignUpListener(this, accountManager));
            return new Pair(t2, signUpLogin);
        });

        loggedInPanel = new Composite(detailsPanel, SWT.NONE);
        loggedInPanel.setLayout(LayoutBuilder.create().extendedMargins(5, 5, 0, 5).spacing(0, 3).build());
        loggedInPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setExcluded(true).build());
        loggedInPanel.setVisible(false);

        // line 1: name
        fullNameLabel = new Label(loggedInPanel, SWT.NONE);
        fullNameLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        fullNameLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.TOP).build());

        // line 2: email
        Composite emailComposite = new Composite(loggedInPanel, SWT.NONE);
        emailComposite.setLayout(LayoutBuilder.create().numColumns(2).build());
        emailComposite.setLayoutData(GridDataBuilder.createFilled().build());

        emailLabel = new Label(emailComposite, SWT.NONE);
        emailLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).build());

        final ToolBar tb = new ToolBar(emailComposite, SWT.FLAT | SWT.RIGHT);
        tb.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).build());
        ToolItem toolItem = new ToolItem(tb, SWT.PUSH);
        toolItem.setImage(IconLoader.getImage(IconName.Copy));
        toolItem.addSelectionListener(new CopyTextListener(this));
        toolItem.setToolTipText("Copy email");

        // line 3: edit profile link
        registerText(() -> {
            String t2 = "Edit my profile";
            Link folderLink = new Link(loggedInPanel, SWT.NONE);
            // The href is built from AccountUrls when the link is created and is opened through
            // WidgetUtils rather than a selection listener.
            folderLink.setText("<a href=\"" + AccountUrls.INSTANCE.getMyProfile() + "\">" + t2 + "</a>");
            WidgetUtils.openLinksInBrowser(folderLink);
            return new Pair(t2, folderLink);
        });

        // line 4: sign out
        registerText(() -> {
            String t2 = "Sign out";
            Link folderLink = new Link(loggedInPanel, SWT.NONE);
            folderLink.setText("<a>" + t2 + "</a>");
            folderLink.addSelectionListener(new SignOutListener(this));
            return new Pair(t2, folderLink);
        });

        checkingPanel = new Composite(detailsPanel, SWT.NONE);
        checkingPanel.setLayout(LayoutBuilder.create().spacing(0, 0).build());
        checkingPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setExcluded(true).build());
        checkingPanel.setVisible(false);

        Label checkingLabel = new Label(checkingPanel, SWT.WRAP);
        checkingLabel.setLayoutData(GridDataBuilder.createFilled().build());
        checkingLabel.setText("Checking license status...");

        // Placed in contentComposite, not detailsPanel, so it spans both columns below the icon
        // and details; it starts hidden and excluded, and its href is a fixed marker string that
        // LoginCodeListener receives on selection.
        loginCodeLink = new Link(contentComposite, SWT.NONE);
        loginCodeLink.setText("<a href=\"manually-enter-login-code\">Click here if your browser asks you to paste a login code</a>");
        loginCodeLink.addSelectionListener(new LoginCodeListener(this, accountManager));
        loginCodeLink.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).setExcluded(true).build());
        loginCodeLink.setVisible(false);

        refreshAccountState();
    }

    /**
     * Shows loggedInPanel when the review context reports a login and signInPanel otherwise,
     * hiding and excluding the others in both branches; the name label is collapsed out of the
     * layout when the full name is null or empty, so the email row moves up.
     */
    private void refreshAccountState() {
        ReviewContext ctx = LicenseRegistry.getReviewContext();
        if (ctx.isLoggedIn()) {
            String fullName = ctx.getFullName();
            if (Strings.isNullOrEmpty(fullName)) {
                fullNameLabel.setVisible(false);
                ((GridData) fullNameLabel.getLayoutData()).exclude = true;
            } else {
                fullNameLabel.setVisible(true);
                ((GridData) fullNameLabel.getLayoutData()).exclude = false;
                fullNameLabel.setText(fullName);
            }
            if (!Strings.isNullOrEmpty(ctx.getEmail())) {
                // The check reads the context's email, but the text comes from
                // LicenseRegistry.getAccountDetails; a null or empty email leaves the label
                // unchanged.
                emailLabel.setText(LicenseRegistry.getAccountDetails().getEmail());
            }
            signInPanel.setVisible(false);
            ((GridData) signInPanel.getLayoutData()).exclude = true;
            checkingPanel.setVisible(false);
            ((GridData) checkingPanel.getLayoutData()).exclude = true;
            loggedInPanel.setVisible(true);
            ((GridData) loggedInPanel.getLayoutData()).exclude = false;
        } else {
            loggedInPanel.setVisible(false);
            ((GridData) loggedInPanel.getLayoutData()).exclude = true;
            checkingPanel.setVisible(false);
            ((GridData) checkingPanel.getLayoutData()).exclude = true;
            signInPanel.setVisible(true);
            ((GridData) signInPanel.getLayoutData()).exclude = false;
        }
        // changed=true with all=true re-lays every descendant, which is what makes the new exclude
        // flags take effect.
        root.layout(true, true);
    }


    /**
     * Runs the server license status check on a new named thread so the UI thread is not blocked;
     * any exception is logged at debug level and swallowed, and refreshAfterLicenseChange runs
     * whether the check succeeded or not.
     */
    final void checkLicenseStatusAsync() {

        new Thread(() -> {
            try {
                LicenseRegistry.getServerLicense().checkStatus();
            } catch (Exception e) {
                Logger.debug(e);
            }
            refreshAfterLicenseChange();
        }, "Check account-based license status").start();

    }

    /**
     * When an AppWindow instance exists and the current license has no problem status, the user
     * confirms closing the application and signing out; otherwise a plain sign-out logs out in
     * place, refreshes license state and notifies SessionManager. Cancelling either dialog does
     * nothing.
     */
    final void signOutOrClose() {
        if (isUserLoggedIn() && !this.hasLicenseProblem()) {

            String t1 = "Sign out and close";
            String t2 = "Please confirm that you want to close Studio 3T and sign out from your 3T Account.";

            // Boolean.TRUE.equals treats a null setting as false, so the lost-session warning is
            // appended only for an explicit true.
            if (Boolean.TRUE.equals(LicenseStore.getInstance().getSaveSession()))
                t2 += " You could lose your saved session when you reopen Studio 3T.";

            boolean continueSignOut = MessageDialogs.confirmOkCancel(root.getShell(), t1, t2);

            if (continueSignOut) {

                // The account manager is fetched now, but logUserOut runs only when closeAndRun
                // invokes the method reference; onSignOutAndClose is called right after
                // closeAndRun returns.
                AppWindow.getInstance().closeAndRun(LicenseRegistry.getAccountManager()::logUserOut);
                SessionManager.getInstance().onSignOutAndClose();

            }

        } else {
            String t1 = "Sign out";
            String t2 = "Please confirm that you want to sign out from your 3T Account.";

            boolean ok = MessageDialogs.confirmOkCancel(root.getShell(), t1, t2);
            if (ok) {
                LicenseRegistry.getAccountManager().logUserOut();
                refreshAfterLicenseChange();
                SessionManager.getInstance().onSignOut();
            }
        }
    }

    /**
     * True whenever an AppWindow instance exists; it does not look at the account session itself.
     */
    private boolean isUserLoggedIn() {
        return AppWindow.getInstance() != null;
    }

    /**
     * Wraps the holder's single license in a one-element list, so the result is just whether that
     * license's status reports a problem.
     */
    private boolean hasLicenseProblem() {
        return Collections.singletonList(LicenseRegistry.getLicenseHolder().getLicense()).stream()
                .anyMatch(nh -> nh.getStatus().isProblem());
    }

    private void refreshAfterLicenseChange() {
        // refresh the UI state on the display thread after license changes
        WidgetUtils.runOnUiThread(root, (Runnable) () -> {
            // AppConfig and the main window are refreshed even if this panel has already been
            // disposed; only this panel's widgets and onChanged are guarded by the isDisposed
            // check.
            AppConfig.reload();
            AppWindow ac = AppWindow.getInstance();
            if (ac != null) {
                ac.refreshLicenseState();
            }
            if (!root.isDisposed()) {
                // On Windows the profile panels and banners are left as they are here; onChanged
                // still runs on every platform.
                if (!Platform.isWindows()) {
                    refreshAccountState();
                    reloadLicenses();
                }
                onChanged.run();
            }
        });
    }

    /**
     * Builds a bold header, a toolbar with manage, refresh and copy actions, a vertically
     * scrolling area whose licenseListComposite holds the banners, and a legacy-license link, then
     * fills the list; the section grabs spare height so the scroll area can grow.
     */
    private void buildLicenseSection(Composite parent) {
        Composite licenseSection = new Composite(parent, SWT.NONE);
        licenseSection.setLayout(LayoutBuilder.create().spacing(-1, 5).margins(5, 5).extendedMargins(0, 0, 0, 10).build());
        licenseSection.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Composite headerComposite = new Composite(licenseSection, SWT.NONE);
        headerComposite.setLayout(LayoutBuilder.create().margins(5, 5).build());
        headerComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());


        registerText(() -> {
            Label licenseLabel = new Label(headerComposite, SWT.NONE);
            licenseLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
            String t1 = "My licenses and trials";
            licenseLabel.setText(t1);
            return new Pair(t1, licenseLabel);
        });


        Composite contentComposite = new Composite(licenseSection, SWT.NONE);
        contentComposite.setLayout(LayoutBuilder.create().margins(0, 0).spacing(10, 0).build());
        contentComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Composite toolbarWrapper = new Composite(contentComposite, SWT.NONE);
        toolbarWrapper.setLayout(LayoutBuilder.create().margins(5, 5).build());
        toolbarWrapper.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.FILL).setGrab(false, false).build());


        final ToolBar tb = new ToolBar(toolbarWrapper, SWT.FLAT | SWT.RIGHT);
        tb.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        String t1 = "Manage license";
        ToolItem dataLake = new ToolItem(tb, SWT.PUSH);
        dataLake.setImage(IconLoader.getImage(IconName.CogWheel));
        dataLake.setText(t1);
        dataLake.addSelectionListener(new ManageLicenseListener(this));
        String t2 = "Refresh list";
        ToolItem folderDialog = new ToolItem(tb, SWT.PUSH);
        folderDialog.setImage(IconLoader.getImage(IconName.Refresh));
        folderDialog.setText(t2);
        folderDialog.addSelectionListener(new RefreshListener(this));
        String t3 = "Copy license info to clipboard";
        ToolItem copy = new ToolItem(tb, SWT.PUSH);
        copy.setImage(IconLoader.getImage(IconName.Copy));
        copy.setText(t3);
        copy.addSelectionListener(new CopyLicenseInfoListener(this));

        // The theme's text color, or black if the theme has none, is applied everywhere except
        // Linux with a dark theme, where the toolbar keeps its default foreground.
        if (!Platform.isLinux() || !ThemeManager.INSTANCE.isDarkTheme()) {
            Color currentText = Theme.getColorOrDefault("text", Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
            tb.setForeground(currentText);
        }

        // The toolbar is registered once, paired with the three item labels joined without
        // separators, e.g. "Manage licenseRefresh listCopy license info to clipboard".
        registerText(() -> new Pair(t1 + t2 + t3, tb));


        scrollComposite = new ScrolledComposite(contentComposite, SWT.V_SCROLL);
        scrollComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());


        licenseContent = new Composite(scrollComposite, SWT.NONE);
        licenseContent.setLayout(LayoutBuilder.create().margins(7, 5).build());
        licenseContent.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        licenseListComposite = new Composite(licenseContent, SWT.NONE);
        licenseListComposite.setLayout(LayoutBuilder.create().build());
        licenseListComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());


        Composite linkComposite = new Composite(contentComposite, SWT.NONE);
        linkComposite.setLayout(LayoutBuilder.create().margins(5, 5).build());
        linkComposite.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.FILL).setGrab(false, false).build());

        registerText(() -> {
            String t2b = "Add a legacy license";
            legacyLicenseLink = new Link(linkComposite, SWT.NONE);
            legacyLicenseLink.setText("<a>" + t2b + "</a>");
            legacyLicenseLink.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.FILL).setGrab(false, false).build());
            legacyLicenseLink.addSelectionListener(new AddLegacyLicenseListener(this));
            return new Pair(t2b, legacyLicenseLink);
        });

        // With both expand flags set, the content is stretched to fill the viewport, and the
        // vertical scroll bar appears only when the viewport is shorter than the minimum size set
        // in reloadLicenses.
        scrollComposite.setContent(licenseContent);
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.setExpandVertical(true);

        reloadLicenses();
    }

    /**
     * Rebuilds the banner list from scratch, one LicenseBanner per license from
     * LicenseRegistry.listLicenses(true), each wired to refreshAfterLicenseChange; then re-lays
     * the containers, sets the scroller's minimum height and reports the review context to
     * onUpdate.
     */
    private void reloadLicenses() {
        // Entries that WidgetUtils reports as null or disposed are skipped, so no widget is
        // disposed twice.
        for (LicenseBanner lb : (List<LicenseBanner>) licenseList) {
            if (!WidgetUtils.isNullOrDisposed(lb)) {
                lb.dispose();
            }
        }

        licenseList.clear();

        // Set rather than summed: one or more FreeLicense entries give 10 on macOS, 20 on other
        // non-Windows systems and 0 on Windows.
        int extraHeight = 0;
        List<License> licenses = LicenseRegistry.listLicenses(true);
        for (License lic : licenses) {
            LicenseBanner lic2 = LicenseBanner.create(licenseListComposite, lic, this::refreshAfterLicenseChange);
            licenseList.add(lic2);

            if (lic instanceof FreeLicense) {
                if (!Platform.isWindows())
                    extraHeight = Platform.isMac() ? 10 : 20;
            }

        }

        // Layouts run from the inner list outward so computeSize below sees the new banners.
        licenseListComposite.layout(true, true);
        licenseContent.layout(true, true);
        scrollComposite.layout(true, true);
        // reserve additional height per banner on macOS and Linux
        int defaultHeight = Platform.isMac() ? 30 : 50;
        // Example: three banners give 3 × 30 = 90 on macOS and 3 × 50 = 150 on Linux; a single
        // banner gives 30 or 50, and Windows always gets 50.
        int strategy1Height = defaultHeight;
        if ((Platform.isMac() || Platform.isLinux()) && licenseList.size() > 1) {
            strategy1Height = licenseList.size() * defaultHeight;
        }

        // computeSize(-1, -1) passes SWT.DEFAULT hints, i.e. the preferred size. On Linux with two
        // banners, one of them free, and a preferred height of 200, this gives 200 + 100 + 20 =
        // 320.
        int height = licenseContent.computeSize(-1, -1).y + strategy1Height + extraHeight;
        scrollComposite.setMinSize(licenseContent.getSize().x, height);

        onUpdate.accept(LicenseRegistry.getReviewContext());
    }

    /**
     * Only an OK result reloads config and banners, and cancelling changes nothing; unlike
     * refreshAfterLicenseChange, this runs directly and neither refreshes the main window nor
     * calls onChanged.
     */
    private void importLicense() {
        LicenseImportDialog dlg = new LicenseImportDialog(root.getShell());
        int res = dlg.open();
        if (res == Window.OK) {
            AppConfig.reload();
            reloadLicenses();
        }
    }

    final void onImportLicenseClicked() {
        // An admin-managed license blocks import with an error dialog; otherwise the import dialog
        // opens.
        if (LicenseRegistry.getLicenseHolder().isManagedByAdmin()) {
            MessageDialogs.showError(root.getShell(), "Cannot Import a New License", "Cannot import a new license! This setting is managed by your organization administrator. Please contact your administrator if your license has expired.");
        } else {
            importLicense();
        }
    }

    @Override
    public void activate() {
    }

    @Override
    protected void deactivate() {
    }
}
