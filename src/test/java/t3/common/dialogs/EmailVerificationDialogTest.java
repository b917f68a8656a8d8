package t3.common.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import stubs.licensing.VerificationServiceStandIn;
import t3.testing.UiDriver;
import t3.utils.settings.LicenseStore;

class EmailVerificationDialogTest {

    @TempDir Path home;
    private final VerificationServiceStandIn service = new VerificationServiceStandIn();
    private Shell parent;

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        // Reloading makes the store read the new empty home instead of the previous test's
        // settings.
        LicenseStore.getInstance().reload();
        System.setProperty("eldanex.verificationServer.url", service.start(0).getUrl());
        parent = new Shell(Display.getDefault());
        // The main window, whose account status is refreshed once the address is verified.
        new AppWindow(parent);
    }

    @AfterEach
    void tearDown() {
        UiDriver.reset();
        parent.dispose();
        service.stop();
    }

    @Test
    void teamSharingWaitsUntilTheMailedLinkIsOpened() {
        LicenseStore.getInstance().setAccountEmail("ada@example.org");
        AtomicBoolean verifiedToast = new AtomicBoolean();
        UiDriver.onShell("Team Sharing", dialog -> {
            assertTrue(UiDriver.texts(dialog).contains("Please verify your email address"));
            // The user opens the link of the mail the dialog requested.
            HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create(service.getLastLink())).build(),
                    HttpResponse.BodyHandlers.discarding());
            // This handler is queued inside the first one, so it only answers a Success shell that
            // opens after the link was requested.
            UiDriver.onShell("Success", toast -> {
                verifiedToast.set(true);
                UiDriver.press(toast, "OK");
            });
        });
        assertTrue(EmailVerificationDialog.promptEmailVerification(parent, "Team Sharing", "share folders", "test"));
        assertTrue(verifiedToast.get());
    }

    @Test
    void signedOutThereIsNoTokenAndNoDialog() {
        // The fresh home sets no account email, so the prompt returns false without opening a
        // dialog.
        assertFalse(EmailVerificationDialog.promptEmailVerification(parent, "Team Sharing", "share folders", "test"));
    }
}
