/*
 * Checks how AppWindow.openGridFsBucket responds to the license state. With no trial, its prompt
 * offers only a purchase and opens nothing. With a trial that was set aside, the prompt's trial
 * link turns it back on and the bucket then opens in a GridFsView. The trial and deactivation
 * flags live in the global license holder, so dropTrial clears them and refreshes AppConfig after
 * each test. Prompts are handled by UiDriver.onShell callbacks registered before the call that
 * shows them.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.gridfs.GridFSBuckets;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.common.licensing.trial.TrialLicense;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.gridfs.GridFsBucketItem;
import t3.utils.gridfs.GridFsView;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.nodes.DatabaseNode;

class GridFsBucketTest {

    @TempDir
    Path home;

    @AfterEach
    void dropTrial() {
        // Clears UiDriver state together with the license flags after each test.
        UiDriver.reset();
        LicenseRegistry.getLicenseHolder().setTrialDeactivated(false);
        LicenseRegistry.getLicenseHolder().setTrialLicense(null);
        AppConfig.refreshLicense();
    }

    @Test
    void aRefusedBucketOffersTheSetAsideTrialAndOpensOnceItRunsAgain() {
        System.setProperty("eldanex.home", home.toString());
        MongoServer server = MongoStandIn.start(0);
        Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        try {
            AppWindow window = new AppWindow(shell);
            window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
            app.utils.connman.Connection connection = window.getServiceLocator().getOpenConnections().get(0);
            // Uploading one file creates the photos bucket in shop, which GridFsBucketItem.of then
            // returns as the first bucket.
            GridFSBuckets.create(connection.getDatabase("shop"), "photos").uploadFromStream("a.txt", new ByteArrayInputStream("a".getBytes()));
            List<GridFsBucketItem> buckets = GridFsBucketItem.of(new DatabaseNode(connection, "shop"));
            assertEquals("photos", buckets.get(0).getBucketName());

            // No trial to take up: the prompt offers only the purchase, and nothing opens.
            String[] shown = new String[1];
            // Records the prompt text and presses Close without taking any offer.
            UiDriver.onShell("GridFS bucket management", s -> {
                shown[0] = UiDriver.texts(s);
                UiDriver.press(s, "Close");
            });
            window.openGridFsBucket(buckets.get(0));
            assertFalse(shown[0].contains("Enable your free trial"));
            assertTrue(shown[0].contains("Purchase a license of ExampleDB Desktop"));
            // No GridFsView may appear in the main tabs after the refusal.
            assertFalse(UiDriver.find(window.getMainTabs(), GridFsView.class) != null);

            // A trial set aside by the user: its link takes it up again and the bucket opens.
            LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
            LicenseRegistry.getLicenseHolder().setTrialDeactivated(true);
            // refreshLicense makes AppConfig see the changed trial flags.
            AppConfig.refreshLicense();
            UiDriver.onShell("GridFS bucket management", s -> {
                // The Link selection event carries the link text, which picks out the trial link
                // in the prompt.
                Event link = new Event();
                link.text = "Enable your free trial";
                UiDriver.find(s, Link.class).notifyListeners(SWT.Selection, link);
            });
            // This call shows the prompt whose link turns the trial back on. The bucket itself is
            // opened by the second call, once the trial is active.
            window.openGridFsBucket(buckets.get(0));
            assertTrue(AppConfig.getLicense().isTrialActive());
            window.openGridFsBucket(buckets.get(0));
            GridFsView view = UiDriver.find(window.getMainTabs(), GridFsView.class);
            Display display = Display.getDefault();
            // The file list fills in later, so events are pumped for up to 10 s until a file
            // shows.
            for (long end = System.currentTimeMillis() + 10000; view.getFiles().isEmpty() && System.currentTimeMillis() < end; ) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            assertEquals("a.txt", view.getFiles().get(0).getName());
        } finally {
            shell.dispose();
            server.shutdownNow();
        }
    }

}
