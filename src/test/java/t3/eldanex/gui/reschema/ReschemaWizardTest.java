/*
 * Drives the merge wizard in a real SWT dialog against a local MongoServer seeded with one
 * customer and many orders. One test selects the foreign collection on the local/foreign page and
 * fires the page's link. It then checks that the trees show some of the orders' fields but not all
 * of them. The other test fills the merge spec by hand, loads the preview page and waits until the
 * wizard can finish. Both tests pump the display event loop until a condition holds or a deadline
 * passes, so queued UI events are handled while they wait.
 */
package t3.eldanex.gui.reschema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.LocalServer;
import t3.testing.UiDriver;
import t3.utils.gui.ValueCombo;
import t3.utils.gui.wizard.SettingsWizardDialog;

class ReschemaWizardTest {

    /**
     * Each of the 3000 orders adds one field name of its own, so a scan that read every order
     * would show 3000 fields.
     */
    private static final int ORDERS = 3000;
    private static MongoServer server;
    private static Connection connection;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        connection = LocalServer.connect(server, "Local");
        var shop = connection.getDatabase("shop");
        shop.getCollection("customers").insertOne(new Document("_id", 1).append("name", "Ada"));
        List<Document> orders = new ArrayList<>();
        for (int i = 0; i < ORDERS; i++) {
            // every order has a field of its own, so the fields found tell how far the scan got
            orders.add(new Document("customer", 1).append("f" + i, i));
        }
        shop.getCollection("orders").insertMany(orders);
    }

    @AfterAll
    static void stop() {
        connection.close();
        server.shutdownNow();
    }

    @Test
    void stoppedScanOfTheForeignCollectionKeepsWhatItFound() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ReschemaContext context = new ReschemaContext(WizardMode.MERGE, connection, "shop", "customers", null);
        context.loadLocalDocument();
        // The finish callback does nothing, because only the pages are under test.
        ReschemaWizard wizard = new ReschemaWizard(context, c -> { });
        SettingsWizardDialog dialog = new SettingsWizardDialog(shell, wizard, null, false, false, false);
        dialog.create();
        dialog.showPage(wizard.localForeignPage);
        Control page = wizard.localForeignPage.getControl();
        @SuppressWarnings("unchecked")
        ValueCombo<String> collections = UiDriver.find(page, ValueCombo.class);
        // This waits up to 5 s for "orders" to appear in the SWT combo inside the ValueCombo, and
        // stops at once if it is already listed.
        long until = System.currentTimeMillis() + 5000;
        org.eclipse.swt.widgets.Combo names = UiDriver.find(collections, org.eclipse.swt.widgets.Combo.class);
        while (System.currentTimeMillis() < until && names.indexOf("orders") < 0) {
            display.readAndDispatch();
        }
        collections.select("orders");
        // A Selection event on the page's link starts the scan, and the loop below waits for its
        // result.
        UiDriver.find(page, Link.class).notifyListeners(SWT.Selection, null);
        until = System.currentTimeMillis() + 10000;
        // This waits up to 10 s for the spec to name a foreign collection. It sleeps when no event
        // is pending instead of spinning.
        while (context.getMergeSpec().getForeignCollection() == null && System.currentTimeMillis() < until) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        assertEquals("orders", context.getMergeSpec().getForeignCollection());
        int found = 0;
        for (org.eclipse.swt.widgets.Tree t : trees(page)) {
            found = Math.max(found, t.getItemCount());
        }
        // found is the largest item count among the page's trees. It must be above 0, so some
        // fields were found, and below 3000, so not every order was read.
        assertTrue(found > 0 && found < ORDERS, "fields found: " + found);
        shell.dispose();
    }

    @Test
    void theMergeRunsFromThePreviewPage() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ReschemaContext context = new ReschemaContext(WizardMode.MERGE, connection, "shop", "customers", null);
        context.loadLocalDocument();
        ReschemaWizard wizard = new ReschemaWizard(context, c -> { });
        SettingsWizardDialog dialog = new SettingsWizardDialog(shell, wizard, null, false, false, false);
        dialog.create();
        MergeSpec spec = context.getMergeSpec();
        spec.setLocalField("_id");
        spec.setForeignCollection("orders");
        spec.setForeignField("customer");
        spec.setTargetField("orders");
        dialog.showPage(wizard.mergePreviewPage);
        // The preview is loaded directly, and the loop then waits up to 10 s for the page to
        // report itself complete.
        wizard.mergePreviewPage.loadPreview();
        long until = System.currentTimeMillis() + 10000;
        while (!wizard.mergePreviewPage.isPageComplete() && System.currentTimeMillis() < until) {
            display.readAndDispatch();
        }
        assertTrue(wizard.mergePreviewPage.isPageComplete() && wizard.canFinish());
        shell.dispose();
    }

    /**
     * Collects every Tree under control depth first, control included. A Tree's own children are
     * not searched.
     */
    private static List<org.eclipse.swt.widgets.Tree> trees(Control control) {
        List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
        if (control instanceof org.eclipse.swt.widgets.Tree) {
            trees.add((org.eclipse.swt.widgets.Tree) control);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                trees.addAll(trees(child));
            }
        }
        return trees;
    }
}
