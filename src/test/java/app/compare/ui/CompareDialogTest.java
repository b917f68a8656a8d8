/*
 * Drives CompareDialog on a real SWT shell and checks what its OK action writes into the
 * ComparisonConfig it was given. Both tests build a config whose two CollectionConfig sides share
 * one random id and start with "{}" filters. They open the dialog without blocking, edit the
 * filter editor, call okPressed() and pump the event loop before asserting. One test checks that a
 * shared filter reaches both sides. The other checks that unparsable JSON raises a "JSON
 * Validation" shell, leaves the dialog open and keeps the old filter.
 */
package app.compare.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.utils.connman.MongoConnection;

class CompareDialogTest {

    private static MongoConnection local() {
        MongoConnection c = new MongoConnection();
        c.getSettings().getServers().add(new t3.utils.connman.settings.ServerEntry("127.0.0.1", 27017));
        return c;
    }

    @Test
    void okWritesTheSharedFilterToBothSides() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        String id = UUID.randomUUID().toString();
        ComparisonConfig config = new ComparisonConfig(new CollectionConfig(id, "a", "shop", "{}", "{}"),
                new CollectionConfig(id, "b", "shop", "{}", "{}"), true, null, CompareMode.ALL_FIELDS, null, null);
        try {
            CompareDialog dlg = new CompareDialog(shell, config, local(), local());
            // Without this, open() would run its own event loop and the test would not get past
            // the next line until the dialog closed.
            dlg.setBlockOnOpen(false);
            dlg.open();
            assertTrue(dlg.sameFilterButton.getSelection());
            dlg.filterEditor.setText("{a:1}");
            dlg.okPressed();
            // Drains pending events so that work posted by okPressed has run before the config is
            // read.
            while (display.readAndDispatch()) { }
            assertEquals("{a:1}", config.getSourceConfig().getFilter());
            assertEquals("{a:1}", config.getTargetConfig().getFilter());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void invalidFilterJsonIsRefusedAndTheConfigKept() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        String id = UUID.randomUUID().toString();
        ComparisonConfig config = new ComparisonConfig(new CollectionConfig(id, "a", "shop", "{}", "{}"),
                new CollectionConfig(id, "b", "shop", "{}", "{}"), true, null, CompareMode.ALL_FIELDS, null, null);
        String[] shown = new String[1];
        try {
            CompareDialog dlg = new CompareDialog(shell, config, local(), local());
            dlg.setBlockOnOpen(false);
            dlg.open();
            dlg.filterEditor.setText("{a:");
            // If the validation message runs a nested loop, okPressed does not return until that
            // message closes. This timer fires inside that loop, records the title and closes the
            // shell.
            display.timerExec(300, () -> {
                for (Shell s : display.getShells()) {
                    if ("JSON Validation".equals(s.getText())) {
                        shown[0] = s.getText();
                        s.close();
                    }
                }
            });
            dlg.okPressed();
            boolean[] done = new boolean[1];
            // A second timer ends the wait after 1.5 s. The readAndDispatch/sleep loop keeps
            // events flowing so both timers can fire.
            display.timerExec(1500, () -> done[0] = true);
            while (!done[0]) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            assertEquals("JSON Validation", shown[0]);
            // A refused filter must leave the dialog open and the source filter at its initial
            // "{}".
            assertFalse(dlg.getShell().isDisposed());
            assertEquals("{}", config.getSourceConfig().getFilter());
        } finally {
            shell.dispose();
        }
    }
}
