/*
 * Drives the dialog that offers to leave an active trial for the free edition. Setup gives a
 * 30-day trial starting today, so the trial is active. Each test registers its UiDriver.onShell
 * handler before calling confirmSwitch, because confirmSwitch opens the dialog and waits for an
 * answer. confirmSwitch returns true when the trial is disabled, and that choice is also kept in
 * the license store.
 */
package t3.common.licensing.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.common.licensing.trial.TrialLicense;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.settings.LicenseStore;

class SwitchToFreeDialogTest {

    @TempDir Path home;
    private Shell parent;

    @BeforeEach
    void setUp() {
        System.setProperty("eldanex.home", home.toString());
        LicenseStore.getInstance().reload();
        parent = new Shell(Display.getDefault());
        LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
        AppConfig.refreshLicense();
    }

    @AfterEach
    void tearDown() {
        // Teardown undoes setUp in reverse order and ends with no trial and a refreshed license,
        // so later tests start without the trial.
        UiDriver.reset();
        parent.dispose();
        LicenseRegistry.getLicenseHolder().setTrialLicense(null);
        AppConfig.refreshLicense();
    }

    @Test
    void disablingTheTrialSwitchesToFreeAndIsKept() {
        UiDriver.onShell("Switch to Studio 3T Free", dialog -> UiDriver.press(dialog, "Disable my trial"));
        assertTrue(SwitchToFreeDialog.confirmSwitch(parent));
        assertFalse(AppConfig.getInstance().isTrialActive());
        assertTrue(LicenseStore.getInstance().isTrialDeactivated());
    }

    @Test
    void continuingTheTrialKeepsIt() {
        UiDriver.onShell("Switch to Studio 3T Free", dialog -> UiDriver.press(dialog, "Continue my trial"));
        // Continuing makes confirmSwitch return false and leaves the trial active.
        assertFalse(SwitchToFreeDialog.confirmSwitch(parent));
        assertTrue(AppConfig.getInstance().isTrialActive());
    }
}
