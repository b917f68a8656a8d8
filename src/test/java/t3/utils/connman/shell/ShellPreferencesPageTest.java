package t3.utils.connman.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.mongoshell.CustomShellConfig;
import t3.utils.mongoshell.Shells;
import t3.utils.settings.LicenseStore;

class ShellPreferencesPageTest {

    @TempDir
    static Path home;

    @Test
    void thePageKeepsTheChosenShellAndTheQueryAssistDefaultAsSaved() {
        System.setProperty("eldanex.home", home.toString());
        LicenseStore store = LicenseStore.getInstance();
        store.setShellConfig(Shells.custom("/opt/mongosh/bin/mongosh"));
        store.setQueryAssistDisabled(true);
        store.setMongorc(true, "/home/ada/.mongorc.js");
        Shell shell = new Shell(Display.getDefault());
        try {
            ShellPreferencesPage page = new ShellPreferencesPage(shell);
            page.create();
            page.save();

            assertTrue(store.getShellConfig() instanceof CustomShellConfig);
            assertEquals("/opt/mongosh/bin/mongosh", store.getShellConfig().getPath());
            assertTrue(store.isQueryAssistDisabled());
            assertEquals("/home/ada/.mongorc.js", store.getMongorcPath());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void aRadioLosingItsSelectionLeavesTheCustomPathAlone() {
        Shell shell = new Shell(Display.getDefault());
        try {
            MongoShellPanel panel = new MongoShellPanel(shell);
            panel.setSelectedShell(Shells.custom("/opt/mongosh/bin/mongosh"));
            for (Button radio : List.of(panel.mongoButton, panel.mongoshButton, panel.usePathButton))
                radio.notifyListeners(SWT.Selection, new Event());
            assertTrue(panel.customPathText.getEnabled());
            panel.customPathButton.setSelection(false);
            panel.mongoButton.setSelection(true);
            panel.mongoButton.notifyListeners(SWT.Selection, new Event());
            panel.customPathButton.notifyListeners(SWT.Selection, new Event());
            assertFalse(panel.customPathText.getEnabled());
        } finally {
            shell.dispose();
        }
    }
}
