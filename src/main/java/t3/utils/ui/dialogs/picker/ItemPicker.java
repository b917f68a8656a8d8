/*
 * Decides which open connection a saved query opens on and reports the choice through a callback
 * instead of a return value. Non-folder items, containers, a missing connection and a cancelled
 * dialog all report false with null. One open connection is used without asking. With several, a
 * modal list dialog lets the user pick, and the pick is wrapped in a PickedItem.
 */
package t3.utils.ui.dialogs.picker;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.AppWindow;
import app.utils.connman.Connection;
import t3.eldanex.gui.folders.FolderKind;
import t3.eldanex.gui.folders.PickedItem;
import t3.eldanex.gui.items.QueryItem;
import t3.model.resources.tree.SharedItem;
import t3.sharing.items.folders.FolderItem;

/**
 * Asks (modally) on which open connection to open a saved query; the answer is a PickedItem whose
 * item is the entry (connection id, query). Folders and cancelled choices answer (false, null).
 */
public final class ItemPicker {

    private ItemPicker() {
    }

    public static void pick(SharedItem item, Shell shell, BiConsumer<Boolean, FolderKind> callback) {
        // Only a non-container FolderItem carries a query; anything else ends here.
        if (!(item instanceof FolderItem) || ((FolderItem) item).isContainer()) {
            callback.accept(false, null);
            return;
        }
        QueryItem query = ((FolderItem) item).getQueryItem();
        List<Connection> open = AppWindow.getInstance().getServiceLocator().getOpenConnections();
        if (open.isEmpty()) {
            MessageDialog.openInformation(shell, "Open saved query", "Connect to a server first, then open the query on it.");
            callback.accept(false, null);
            return;
        }
        // The default when there is only one connection, and the first row when there are several.
        Connection chosen = open.get(0);
        if (open.size() > 1) {
            // A one-element array, because the anonymous dialog's listener can change it but
            // cannot assign a local variable.
            int[] index = { 0 };
            Dialog dialog = new Dialog(shell) {
                @Override
                protected Control createDialogArea(Composite parent) {
                    Composite area = (Composite) super.createDialogArea(parent);
                    getShell().setText("Open saved query");
                    new Label(area, SWT.NONE).setText("Open \"" + query.getName() + "\" on:");
                    org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER);
                    open.forEach(c -> list.add(c.getDisplayName()));
                    // The preselected first row matches index[0] = 0, so pressing OK without
                    // clicking picks the first connection.
                    list.select(0);
                    list.addListener(SWT.Selection, e -> index[0] = list.getSelectionIndex());
                    return area;
                }
            };
            // Cancel, or a selection index of -1 when no row is selected, counts as no choice.
            if (dialog.open() != Window.OK || index[0] < 0) {
                callback.accept(false, null);
                return;
            }
            chosen = open.get(index[0]);
        }
        // The entry's key is the chosen connection's id and its value is the query.
        callback.accept(true, new PickedItem(Map.entry(chosen.getId(), query)));
    }
}
