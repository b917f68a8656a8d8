/*
 * Clears collection history after the user confirms: closes open history tabs, resets
 * HistoryStore, deletes every regular file under the history directory, and then has the owning
 * panel show the recomputed usage. An IOException is logged and shown in an error dialog.
 */
package t3.utils.gui.account;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.pmw.tinylog.Logger;

import t3.core.collectionhistory.HistoryTab;
import t3.core.history.HistoryTabRegistry;
import t3.core.persistence.history.store.HistoryPaths;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.gui.dialogs.MessageDialogs;

class ClearHistoryAdapter extends SelectionAdapter {
    final Button clearButton;
    final CollectionHistoryPanel account;

    ClearHistoryAdapter(CollectionHistoryPanel panel, Button button) {
        account = panel;
        clearButton = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String title = "Clear all Collection History items";
        String message = "Are you sure you want to permanently clear all Collection History items?\n"
                + "\n" + "This action cannot be undone.";
        String button = "Clear";
        if (!MessageDialogs.confirmWithLabel(clearButton.getShell(), title, message, button))
            return;

        // With no history directory, it returns without closing tabs or updating the usage
        // display.
        if (!Files.exists(HistoryPaths.historyDir)) return;
        try {
            for (HistoryTab t : HistoryTabRegistry.getOpenTabs()) {
                t.getTabItem().dispose();
            }
            HistoryStore.reset();
            try (Stream<Path> walk = Files.walk(HistoryPaths.historyDir)) {
                // Paths are collected into a list before any deletion. Directories are kept, and
                // only regular files are removed.
                List<Path> result = walk.toList();
                for (Path p : result) {
                    if (Files.isRegularFile(p)) {
                        Files.deleteIfExists(p);
                    }
                }
            }
            account.showUsage(account.computeHistorySize());
        } catch (IOException ex) {
            // Reached if the walk or a deletion fails; files deleted before the failure stay
            // deleted and the usage display is not refreshed.
            Logger.error(ex);
            MessageDialogs.showError(clearButton.getShell(), title, ex);
        }
    }
}
