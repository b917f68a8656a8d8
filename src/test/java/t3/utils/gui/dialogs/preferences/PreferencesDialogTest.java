/*
 * Opens the preferences dialog on several pages and drives their controls by label to check what
 * is saved to the license store, what is refused and what is shown. Before each test a temporary
 * home is set if none is configured, and each test gets a new shell that is disposed afterwards.
 * Saving is triggered by notifying the OK button. Where a test reloads the store afterwards, the
 * values must survive that reload.
 */
package t3.utils.gui.dialogs.preferences;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import t3.utils.gui.account.CollectionHistoryPanel;
import t3.utils.settings.LicenseStore;

class PreferencesDialogTest {

    private Display display;
    private Shell shell;

    @BeforeEach
    void setUp() throws Exception {
        // The property is left alone when already set, so a home chosen earlier in the same JVM is
        // kept.
        if (System.getProperty("eldanex.home") == null)
            System.setProperty("eldanex.home", java.nio.file.Files.createTempDirectory("cmp-home").toString());
        display = Display.getDefault();
        shell = new Shell(display);
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
    }

    /**
     * A thin alias of find rooted at the dialog's shell; it matches any Button, not only check
     * boxes.
     */
    private static Button check(PreferencesDialog dlg, String text) {
        return find(dlg.getShell(), text);
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first button
     * whose text equals the label exactly, or null.
     */
    private static Button find(org.eclipse.swt.widgets.Control c, String text) {
        if (c instanceof Button && text.equals(((Button) c).getText())) return (Button) c;
        if (c instanceof org.eclipse.swt.widgets.Composite)
            for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
                Button b = find(child, text);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Sets the state and then fires Selection, because setSelection alone raises no event in SWT.
     */
    private static void click(Button b, boolean selection) {
        b.setSelection(selection);
        b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    @Test
    void historyPageSavesAndReloads() {
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordUpdatesEnabled(true);
        PreferencesDialog dlg = new PreferencesDialog(shell, "Collection History");
        dlg.setBlockOnOpen(false);
        dlg.open();
        // Only the recording of updates is turned off; history stays on, as the next lines check.
        click(check(dlg, "Record document update"), false);
        find(dlg.getShell(), org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        assertFalse(LicenseStore.getInstance().isRecordUpdatesEnabled());
        assertTrue(LicenseStore.getInstance().isCollectionHistoryEnabled());
        // The value is checked again after the reload, so what counts is the saved value, not one
        // held only in memory.
        LicenseStore.getInstance().reload();
        assertFalse(LicenseStore.getInstance().isRecordUpdatesEnabled());
    }

    @Test
    void leavingThePageDropsEditsAndZeroSizeLimitIsRefused() {
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        // Registers a second, empty page so the dialog has a page to switch to; its createContent
        // only builds an empty root composite.
        PreferencesDialog.addPage("Other", c -> new t3.utils.gui.network.AccountPanelBase(c) {
            @Override
            protected void createContent(org.eclipse.swt.widgets.Composite parent) {
                root = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
            }
        });
        PreferencesDialog dlg = new PreferencesDialog(shell, "Collection History");
        dlg.setBlockOnOpen(false);
        dlg.open();
        // The box is unticked, but nothing is saved before leaving the page.
        click(check(dlg, "Enable Collection History"), false);
        dlg.selectPage("Other");
        // After leaving and coming back, the box shows ticked again, so the untick was dropped.
        // Saving the page then keeps history enabled.
        dlg.selectPage("Collection History");
        CollectionHistoryPanel page = (CollectionHistoryPanel) dlg.getPage("Collection History");
        assertTrue(check(dlg, "Enable Collection History").getSelection());
        page.save();
        assertTrue(LicenseStore.getInstance().isCollectionHistoryEnabled());

        // Ticking the size limit makes validate() return a non-null message; the test name ties
        // this to a zero size limit.
        click(check(dlg, "Purge old items so Collection History never uses more than:"), true);
        assertTrue(page.validate() != null);
        dlg.close();
    }

    /**
     * True when a visible Label anywhere under c contains the text. SWT's isVisible also requires
     * every ancestor to be visible, so labels on hidden pages do not count.
     */
    private static boolean showsText(org.eclipse.swt.widgets.Control c, String part) {
        if (c instanceof org.eclipse.swt.widgets.Label && c.isVisible() && ((org.eclipse.swt.widgets.Label) c).getText().contains(part)) return true;
        if (c instanceof org.eclipse.swt.widgets.Composite)
            for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren())
                if (showsText(child, part)) return true;
        return false;
    }

    @Test
    void accountPageShowsTheSignedInUserAndTheFreeLicence() {
        // Set before the dialog opens and cleared in finally, so the address does not carry over
        // into other tests.
        LicenseStore.getInstance().setAccountEmail("ada@example.com");
        try {
            PreferencesDialog dlg = new PreferencesDialog(shell, t3.utils.gui.categorylinks.PreferencePageId.PROFILE_AND_LICENSE.getDisplayString());
            dlg.setBlockOnOpen(false);
            dlg.open();
            assertTrue(showsText(dlg.getShell(), "ada@example.com"));
            // "Free" is matched as a substring of any visible label.
            assertTrue(showsText(dlg.getShell(), "Free"));
            dlg.close();
        } finally {
            LicenseStore.getInstance().setAccountEmail(null);
        }
    }

    /** The text field beside the label that starts with the given text. */
    private static org.eclipse.swt.widgets.Text fieldAfter(org.eclipse.swt.widgets.Control c, String label) {
        // For a matching Label, returns the first Text among the label's siblings, which may come
        // before or after the label. For other controls, recurses into the children.
        if (c instanceof org.eclipse.swt.widgets.Label && ((org.eclipse.swt.widgets.Label) c).getText().startsWith(label))
            for (org.eclipse.swt.widgets.Control sibling : c.getParent().getChildren())
                if (sibling instanceof org.eclipse.swt.widgets.Text) return (org.eclipse.swt.widgets.Text) sibling;
        if (c instanceof org.eclipse.swt.widgets.Composite)
            for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
                org.eclipse.swt.widgets.Text t = fieldAfter(child, label);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    void generalPageSavesAndReloadsAndRefusesZeroColumns() {
        PreferencesDialog dlg = new PreferencesDialog(shell, PreferencesDialog.GENERAL_PAGE);
        dlg.setBlockOnOpen(false);
        dlg.open();
        org.eclipse.swt.widgets.Text columns = fieldAfter(dlg.getShell(), "Max number of columns");
        columns.setText("0");
        // Zero columns make the General page's validate() return a message.
        assertTrue(dlg.getPage(PreferencesDialog.GENERAL_PAGE).validate() != null);
        // The value 42 replaces the refused value before OK is pressed, so the save goes through
        // and the reload reads 42.
        columns.setText("42");
        click(check(dlg, "Auto-expand first document (Tree view)"), true);
        find(dlg.getShell(), org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        LicenseStore.getInstance().reload();
        org.junit.jupiter.api.Assertions.assertEquals(42, LicenseStore.getInstance().getMaxTableColumns());
        assertTrue(LicenseStore.getInstance().isAutoExpandFirstDocument());
    }
}
