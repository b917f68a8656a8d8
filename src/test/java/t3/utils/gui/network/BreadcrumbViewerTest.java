/*
 * Checks breadcrumb navigation in two settings. In the preferences dialog, the home link clears
 * the tree selection and shows the categories page in place of the current one. In a bare viewer,
 * a click on the first label of a three-level path selects that top-level item. The second test
 * builds its items from anonymous NamedItem implementations that all share one empty page.
 */
package t3.utils.gui.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.testing.UiDriver;
import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.categorylinks.NamedItem;
import t3.utils.gui.dialogs.preferences.PreferencesDialog;

class BreadcrumbViewerTest {

    @TempDir
    static Path home;

    @Test
    void homeLinkOfThePreferencesLeavesThePageForTheCategories() {
        // Points the settings at the temporary home before the dialog reads them.
        System.setProperty("eldanex.home", home.toString());
        Shell shell = new Shell(Display.getDefault());
        try {
            PreferencesDialog dialog = new PreferencesDialog(shell, PreferencePageId.NETWORK.getDisplayString());
            dialog.setBlockOnOpen(false);
            dialog.open();
            HomeLink homeLink = UiDriver.find(dialog.getShell(), HomeLink.class);
            Tree tree = UiDriver.find(dialog.getShell(), Tree.class);
            // Opening on the Network page selects its tree node and shows that page.
            assertEquals("Network", tree.getSelection()[0].getText());
            // The row that holds the home link shows the name of the current page.
            assertTrue(UiDriver.texts(homeLink.getParent()).contains("Network"));
            assertTrue(dialog.getPage("Network").getControl().isVisible());

            // The home link reacts to MouseDown, which is sent directly instead of a real click.
            homeLink.notifyListeners(SWT.MouseDown, new Event());
            assertEquals(0, tree.getSelectionCount());
            assertTrue(dialog.getPage("Categories").getControl().isVisible());
            assertFalse(dialog.getPage("Network").getControl().isVisible());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Builds a NamedItem from fixed values; a null parent marks a top-level item.
     */
    private static NamedItem item(String name, NamedItem parent, AccountPanelBase page) {
        return new NamedItem() {
            public String getName() { return name; }
            public NamedItem getParent() { return parent; }
            public AccountPanelBase getPage() { return page; }
        };
    }

    @Test
    void clickOnTheRootOfAThreeLevelPathSelectsIt() {
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new org.eclipse.swt.layout.GridLayout());
        try {
            // An empty page built with a null argument. Its root is set after the viewer exists so
            // that it can live in the viewer's content area.
            AccountPanelBase page = new AccountPanelBase(null) { };
            BreadcrumbViewer viewer = new BreadcrumbViewer(shell, item("Home", null, page), "Home");
            page.root = new Composite(viewer.getContentArea(), SWT.NONE);
            NamedItem root = item("Servers", null, page);
            NamedItem middle = item("Europe", root, page);
            NamedItem leaf = item("Paris", middle, page);
            viewer.setItems(List.of(root, middle, leaf));
            viewer.select(leaf);

            // Child 1 of the home link's parent is taken as the breadcrumb bar, and the bar's
            // first child as the label for the root of the path.
            Composite bar = (Composite) viewer.homeLink.getParent().getChildren()[1];
            Label rootLabel = (Label) bar.getChildren()[0];
            assertEquals("Servers", rootLabel.getText());
            // Selection starts at the leaf, so the click has to move it up two levels to the root.
            rootLabel.notifyListeners(SWT.MouseDown, new Event());
            assertEquals(root, ((IStructuredSelection) viewer.treeViewer.getSelection()).getFirstElement());
            // After a top-level item is selected, the bar keeps no root item, as the assertion
            // message says.
            assertEquals(null, viewer.breadcrumbBar.rootItem, "a top-level item shows alone");
        } finally {
            shell.dispose();
        }
    }
}
