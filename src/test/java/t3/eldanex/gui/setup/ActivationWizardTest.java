package t3.eldanex.gui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import stubs.licensing.AccountServiceStandIn;
import stubs.licensing.LicenseServerStandIn;
import t3.common.license.FreeLicense;
import t3.eldanex.gui.activation.EulaPage;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.gui.wizard.SettingsWizardDialog;
import t3.utils.settings.LicenseStore;

class ActivationWizardTest {

    /**
     * The dialog's shell title, which onShell uses to find the dialog.
     */
    private static final String TITLE = "Acme Explorer: Let's get started!";

    @TempDir Path home;
    private final LicenseServerStandIn licenseServer = new LicenseServerStandIn();
    private final AccountServiceStandIn accountService = new AccountServiceStandIn();
    private Shell parent;

    @BeforeEach
    void setUp() throws Exception {
        // reload() comes after the home property so the store reads the new temporary folder. Both
        // services start on port 0 and pass their URLs on as properties.
        System.setProperty("eldanex.home", home.toString());
        LicenseStore.getInstance().reload();
        System.setProperty("eldanex.licenseServer.url", licenseServer.start(0).getUrl());
        System.setProperty("eldanex.accountServer.url", accountService.start(0).getUrl());
        // parent is the dialog's parent shell, disposed after each test.
        parent = new Shell(Display.getDefault());
        // The main window the activation refreshes (built before the gate, as at start).
        new AppWindow(parent);
    }

    @AfterEach
    void tearDown() {
        // Clears the UiDriver callbacks so one test's handlers cannot fire in the next.
        // refreshLicense runs last, after both services have stopped.
        UiDriver.reset();
        parent.dispose();
        licenseServer.stop();
        accountService.stop();
        AppConfig.refreshLicense();
    }

    private int run(ActivationWizard wizard) {
        // Returns the dialog's Window code, which the tests compare with Window.OK.
        return new SettingsWizardDialog(parent, wizard, null, false, true, false).open();
    }

    /** Runs the step once the condition holds (checked every 100 ms, at most ~20 s). */
    private static void when(BooleanSupplier condition, Runnable step) {
        when(condition, step, 200);
    }

    /**
     * Each try waits 100 ms on the display timer and then either runs the step or re-arms itself
     * with one fewer try. Starting at 200, the condition is checked up to 201 times. If it never
     * holds, the step is dropped without any failure, so only the test's later assertions notice.
     */
    private static void when(BooleanSupplier condition, Runnable step, int triesLeft) {
        Display.getDefault().timerExec(100, () -> {
            if (condition.getAsBoolean()) {
                step.run();
            } else if (triesLeft > 0) {
                when(condition, step, triesLeft - 1);
            }
        });
    }

    /**
     * Ticks every check box under control and fires its Selection listeners, which is how the
     * agreement gets accepted. Other composites are only searched for children.
     */
    private static void accept(Control control) {
        if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
            ((Button) control).setSelection(true);
            control.notifyListeners(SWT.Selection, null);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                accept(child);
            }
        }
    }

    /**
     * Counts buttons labelled exactly "Cancel" anywhere under control. getVisible reads each
     * button's own flag, not whether its parents are shown.
     */
    private static int shownCancelButtons(Control control) {
        int count = control instanceof Button && control.getVisible() && "Cancel".equals(((Button) control).getText()) ? 1 : 0;
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            count += shownCancelButtons(child);
        }
        return count;
    }

    @Test
    void licensedItShowsOnlyTheEula() {
        // With an account email stored and the licence refreshed, the wizard is expected to hold
        // only the EULA page.
        LicenseStore.getInstance().setAccountEmail("ada@example.org");
        AppConfig.refreshLicense();
        ActivationWizard wizard = new ActivationWizard();
        // An array lets the lambda keep the count it reads while the dialog is open.
        int[] cancelButtons = new int[1];
        UiDriver.onShell(TITLE, dialog -> {
            cancelButtons[0] = shownCancelButtons(dialog);
            assertTrue(UiDriver.texts(dialog).contains("END USER LICENSE AGREEMENT"));
            // The first Finish press must fail because nothing has been accepted yet. After
            // accept, the second press closes the dialog with OK.
            assertTrue(!UiDriver.press(dialog, "&Finish"));
            accept(dialog);
            UiDriver.press(dialog, "&Finish");
        });
        assertEquals(Window.OK, run(wizard));
        assertEquals(1, wizard.getPageCount());
        // only the wizard's own Cancel, which leaves the program, is offered
        assertEquals(1, cancelButtons[0]);
        assertTrue(wizard.getPages()[0] instanceof EulaPage);
    }

    @Test
    void withoutLicenceItSignsInThroughTheBrowserAndEndsWithFreeOnly() {
        ActivationWizard wizard = new ActivationWizard();
        UiDriver.onShell(TITLE, dialog -> {
            accept(dialog);
            UiDriver.press(dialog, "&Next >");
            assertSame(wizard.productActivationPage, wizard.getContainer().getCurrentPage());
            // Next is pressed only once the page's connectivity-check future is done.
            when(() -> wizard.productActivationPage.connectivityCheckFuture.isDone(), () -> {
                UiDriver.press(dialog, "&Next >");
                // The browser's part: sign in on the page the session opened.
                when(() -> wizard.getLoginSession() != null && wizard.getLoginSession().isPending(), () -> {
                    // The login URL's query is taken to be a single state parameter. The text
                    // after "state=" goes to signIn, as the browser would send it.
                    String state = URI.create(wizard.getLoginSession().getLoginUrl()).getQuery().substring("state=".length());
                    accountService.signIn(state, "ada@example.org");
                    when(() -> wizard.getContainer().getCurrentPage() == wizard.completePage,
                            () -> UiDriver.press(dialog, "&Finish"));
                });
            });
        });
        assertEquals(Window.OK, run(wizard));
        assertTrue(AppConfig.isActivated());
        // The licence server refused: the account runs the Free edition.
        assertTrue(AppConfig.getLicense() instanceof FreeLicense);
        // No server licence is held, which matches the Free edition checked above.
        assertNull(t3.common.licensing.server.ServerLicenseManager.getInstance().getLicense());
    }

    @Test
    void troubleshootingTellsTheLicenceServerCannotBeReachedWithoutANullReason() throws Exception {
        // nothing answers at the licence server's address (a port just freed: a stopped server's socket
        // may still be held open by the embedded browser's processes, which answer nothing)
        try (ServerSocket free = new ServerSocket(0)) {
            // This property replaces the URL that setUp pointed at the running licence server.
            System.setProperty("eldanex.licenseServer.url", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        ActivationWizard wizard = new ActivationWizard();
        String[] shown = new String[1];
        UiDriver.onShell(TITLE, dialog -> {
            accept(dialog);
            UiDriver.press(dialog, "&Next >");
            when(() -> wizard.productActivationPage.connectivityCheckFuture.isDone(), () -> {
                Link troubleshooting = UiDriver.find(dialog, Link.class);
                // A Selection event on the dialog's link shows the troubleshooting text. The text
                // is read into shown[0] before the dialog closes.
                troubleshooting.notifyListeners(SWT.Selection, new Event());
                shown[0] = UiDriver.texts(dialog);
                dialog.close();
            });
        });
        run(wizard);
        // shown[0] doubles as the failure message, so a mismatch prints what was on screen.
        assertTrue(shown[0].contains("The license server cannot be reached. Check your network"), shown[0]);
    }
}
