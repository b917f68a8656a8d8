package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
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
            // Without this, open() would block in the dialog's event loop and the test would not
            // go on.
            dialog.setBlockOnOpen(false);
            dialog.open();
            // the comment box and, after Review Details, the crash log lie within the window
            assertInside(dialog.getShell(), find(dialog.getShell(), c -> c instanceof Link && ((Link) c).getText().startsWith("We would")));
            // Selection is fired with an empty Event instead of a click, and the log composite is
            // checked only after this.
            find(dialog.getShell(), c -> c instanceof Button && "Review Details".equals(((Button) c).getText())).notifyListeners(SWT.Selection, new Event());
            assertInside(dialog.getShell(), dialog.logComposite);
            StyledText log = (StyledText) find(dialog.logComposite, c -> c instanceof StyledText);
            // More than two lines and no SWT.SINGLE style show that the log is a multi-line field
            // holding the whole trace, not one clipped line.
            assertTrue(log.getLineCount() > 2 && (log.getStyle() & SWT.SINGLE) == 0, "the whole crash log shows");
            // The listener is invoked directly with a null event instead of through the Send
            // button.
            new SendReportListener(dialog).widgetSelected(null);

            assertEquals(1, endpoint.getReceived().size());
            Document report = Document.parse(endpoint.getReceived().get(0));
            assertEquals(LicenseStore.getInstance().getAppId(), report.getString("app"));
            List<Document> traces = report.getList("stackTrace", Document.class);
            assertEquals(2, traces.size());
            // The traces keep the order in which they were recorded. Index 1 is the second
            // exception, and the first line of its entry holds the exception's class and message.
            assertTrue(traces.get(1).getList("entry-1", String.class).get(0).contains("IllegalArgumentException: second"));
            assertFalse(CrashReportStore.getInstance().hasCrashReports());
        } finally {
            shell.dispose();
            endpoint.stop();
            System.clearProperty("eldanex.crashReportUrl");
        }
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first control
     * matching the predicate, or null.
     */
    private static Control find(Control control, Predicate<Control> test) {
        if (test.test(control))
            return control;
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                if (find(child, test) != null)
                    return find(child, test);
        return null;
    }

    /**
     * Maps the control's bounds from its parent's coordinates into the shell's. The control must
     * have a visible height and a bottom edge no lower than the client area, so a control pushed
     * off the bottom of the window fails. For example, y=300 with height=120 in a client area 400
     * high gives 420 > 400 and fails.
     */
    private static void assertInside(Shell shell, Control control) {
        Rectangle bounds = shell.getDisplay().map(control.getParent(), shell, control.getBounds());
        assertTrue(bounds.height > 0 && bounds.y + bounds.height <= shell.getClientArea().height, control + " at " + bounds + " in " + shell.getClientArea());
    }
}
