/*
 * Checks the reminder rules of the update check. A new major version must be installed, "Remind me
 * later" can be used a limited number of times and postpones the next quiet check, and a skipped
 * optional version comes back only on request. Each test writes a one-entry update descriptor into
 * the temporary home folder and points the updates URL property at it. UiDriver handlers
 * registered before checkForUpdates answer the dialogs as they open, and nested handlers are
 * registered only once the outer dialog is up. The reminder state lives in LicenseStore, which is
 * reloaded for each temporary home folder.
 */
package t3.utils.online.updates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.testing.UiDriver;
import t3.utils.settings.LicenseStore;

class UpdateManagerTest {

    @TempDir Path home;
    private final UpdateManager updates = new UpdateManager(null);

    @BeforeEach
    void setUp() {
        System.setProperty("eldanex.home", home.toString());
        // Reload so the store reads the new home folder, not settings left by an earlier test.
        LicenseStore.getInstance().reload();
        // Creates the display on the test thread before any dialog needs it.
        Display.getDefault();
    }

    @AfterEach
    void tearDown() {
        // Drops leftover handlers and the URL property, so that one test's setup cannot affect the
        // next.
        UiDriver.reset();
        System.clearProperty("eldanex.updates.url");
    }

    private void offer(String version) throws IOException {
        Path file = home.resolve("updates.xml");
        Files.writeString(file, "<updateDescriptor><entry newVersion=\"" + version + "\"/></updateDescriptor>");
        System.setProperty("eldanex.updates.url", file.toUri().toString());
    }

    @Test
    void aNewMajorVersionIsMandatoryAndRemindLaterCountsDown() throws IOException {
        offer("2.0.0");
        AtomicReference<String> told = new AtomicReference<>();
        UiDriver.onShell("Update Available", dialog -> {
            // Keeps the info dialog's text so the number of reminders left can be checked.
            UiDriver.onShell("Remind me on next Studio 3T start", info -> {
                told.set(UiDriver.texts(info));
                UiDriver.press(info, "OK");
            });
            UiDriver.press(dialog, "Remind me later");
        });
        updates.checkForUpdates(false);
        // After one "Remind me later", both the message and getRemindMeLaterCount report 2
        // reminders left.
        assertTrue(told.get().contains("2 more times"), told.get());
        assertEquals(2, updates.getRemindMeLaterCount());

        // Put off for a day: the quiet check at start offers nothing until then.
        AtomicBoolean shown = new AtomicBoolean();
        UiDriver.onShell("Update Available", dialog -> {
            shown.set(true);
            dialog.close();
        });
        // checkForUpdates(false) is the quiet check, and it must not open the update dialog while
        // the postponement holds.
        updates.checkForUpdates(false);
        assertFalse(shown.get());
    }

    @Test
    void withNoRemindersLeftTheUserMustUpdateOrExit() throws IOException {
        offer("2.0.0");
        // Sets the stored state so that the reminders for 2.0.0 are used up: remindCount 0, with
        // remindAfter an hour ahead. The dialog is still expected to appear, so a postponement
        // does not hide the offer once no reminders are left.
        LicenseStore.getInstance().setUpdateSetting("version", "2.0.0");
        LicenseStore.getInstance().setUpdateSetting("remindCount", 0);
        LicenseStore.getInstance().setUpdateSetting("remindAfter", java.time.Instant.now().plusSeconds(3600));
        AtomicBoolean remindable = new AtomicBoolean(true);
        AtomicBoolean failureShown = new AtomicBoolean();
        UiDriver.onShell("Update Available", dialog -> {
            // The test expects press to report false, so "Remind me later" cannot be used here.
            remindable.set(UiDriver.press(dialog, "Remind me later"));
            // Answering Yes starts the download, which then fails and opens the failure dialog.
            UiDriver.onShell("Please update Studio 3T", ask -> UiDriver.press(ask, "&Yes"));
            UiDriver.onShell("Update Failed", failed -> {
                failureShown.set(true);
                UiDriver.press(failed, "OK");
            });
            dialog.close();
        });
        updates.checkForUpdates(false);
        Display display = Display.getDefault();
        // Pumps events for at most 50 rounds until the failure dialog shows. When the queue is
        // empty, a 50 ms timer wakes sleep, so the wait stays bounded at about 2.5 seconds of idle
        // rounds.
        for (int i = 0; i < 50 && !failureShown.get(); i++) {
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        assertFalse(remindable.get());
        // No updater is installed here, so the download the user chose fails and says so.
        assertTrue(failureShown.get());
    }

    @Test
    void aSkippedOptionalVersionIsNotOfferedAtStartButIsOnRequest() throws IOException {
        offer("1.1.0");
        // Skipping records 2.0.0's counterpart here, version 1.1.0, as the one not to offer at
        // start.
        UiDriver.onShell("Update Available", dialog -> UiDriver.press(dialog, "Skip this version"));
        updates.checkForUpdates(false);

        AtomicBoolean shown = new AtomicBoolean();
        UiDriver.onShell("Update Available", dialog -> {
            shown.set(true);
            dialog.close();
        });
        updates.checkForUpdates(false);
        assertFalse(shown.get());
        // true marks a check the user asked for, which offers the skipped version anyway.
        updates.checkForUpdates(true);
        assertTrue(shown.get());
    }
}
