package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.CrashReportStandIn;
import t3.common.app.crash.CrashReportStore;
import t3.utils.settings.LicenseStore;

class CrashReportDialogTest {

    @TempDir
    Path home;

    @Test
    void sendPostsTheStoredCrashesToTheEndpointAndForgetsThem() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        LicenseStore.getInstance().reload();
        CrashReportStandIn endpoint = CrashReportStandIn.start(0, home.resolve("received"));
        System.setProperty("eldanex.crashReportUrl", endpoint.getUrl());
        Shell shell = new Shell(Display.getDefault());
        try {
            CrashReportStore.getInstance().record(new IllegalStateException("first"));
            CrashReportStore.getInstance().record(new IllegalArgumentException("second"));
            CrashReportDialog dialog = new CrashReportDialog(shell);
            dialog.setBlockOnOpen(false);
            dialog.open();
            new ReviewContext(dialog).widgetSelected(null);

            assertEquals(1, endpoint.getReceived().size());
            Document report = Document.parse(endpoint.getReceived().get(0));
            assertEquals(LicenseStore.getInstance().getAppId(), report.getString("app"));
            List<Document> traces = report.getList("stackTrace", Document.class);
            assertEquals(2, traces.size());
            assertTrue(traces.get(1).getList("entry-1", String.class).get(0).contains("IllegalArgumentException: second"));
            assertFalse(CrashReportStore.getInstance().hasCrashReports());
        } finally {
            shell.dispose();
            endpoint.stop();
            System.clearProperty("eldanex.crashReportUrl");
        }
    }
}
