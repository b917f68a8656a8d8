/*
 * Checks that the proxy type picked in the proxy settings panel's combo is written to the license
 * store and read back by a newly built panel. The store is pointed at a temporary home through a
 * system property before its instance is fetched, and it is seeded with an HTTP proxy. The finally
 * block resets the store to a disabled proxy so later tests start from the same state. The
 * recursive combo helper finds the panel's combo without depending on its layout.
 */
package t3.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Proxy;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.gui.dialogs.network.proxy.ProxySettingsPanel;
import t3.utils.settings.LicenseStore;

class ItemTextComboTest {

    @TempDir
    static Path home;

    /**
     * Depth-first search that checks a control before its children and returns the first Combo it
     * meets, or null if the tree holds none.
     */
    private static Combo combo(Control control) {
        if (control instanceof Combo) {
            return (Combo) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Combo found = combo(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theProxyTypeChosenInTheComboIsSavedAndShownAgain() {
        // Set before LicenseStore.getInstance() so that the store reads and writes under the
        // temporary directory.
        System.setProperty("eldanex.home", home.toString());
        LicenseStore store = LicenseStore.getInstance();
        Shell shell = new Shell(Display.getDefault());
        try {
            store.setProxy(true, "HTTP", "proxy.local", 3128, "", null);
            ProxySettingsPanel panel = new ProxySettingsPanel(shell);
            Combo types = combo(panel.getControl());
            assertEquals("HTTP", types.getText());
            // indexOf looks up the entry by its label, so the test does not depend on the order of
            // the entries.
            types.select(types.indexOf("SOCKS"));
            // In SWT, select() raises no event, so the Selection listeners are fired by hand as a
            // user's pick would fire them.
            types.notifyListeners(SWT.Selection, null);
            panel.saveSettings();
            assertEquals(Proxy.Type.SOCKS, store.getProxy().type());
            // A second panel is built from the saved settings and must show the new type, which
            // proves the round trip.
            assertEquals("SOCKS", combo(new ProxySettingsPanel(shell).getControl()).getText());
        } finally {
            store.setProxy(false, "HTTP", "", 8080, "", null);
            shell.dispose();
        }
    }
}
